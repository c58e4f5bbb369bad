/*
 * Runs one HTTP request off the UI thread, reads the response body as UTF-8 text, and reports the
 * result twice: as a Message to the caller's Handler, tagged with the code given to the
 * constructor, and as toasts in onPostExecute. doInBackground records the status code, the parsed
 * errorCode/errorMsg, the error flags and any caught exception in fields, and onPostExecute later
 * reads those fields on the UI thread. A network or parsing failure sends a Message built with
 * false and null body, then ends the task with a null result. Requests whose URI contains "logout"
 * send no Message on success.
 */
package com.galsavio.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.example.ghjmobile.R;
import com.galsavio.tool.Sys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class UMOHttpTask extends AsyncTask<TaskRequest, Integer, TaskResponse>{

	/**
	 * Target for result Messages; when it is null, no Message is ever sent, but toasts still
	 * appear.
	 */
	private Handler handler;
	/**
	 * Copied into Message.what so the receiver can tell which request a reply belongs to.
	 */
	private int code;
	/**
	 * isEx and exception are set together by sendCancelMessage(Exception) and read only by
	 * onPostExecute.
	 */
	private boolean isEx = false;
	/**
	 * Set for status 400 or 500 once the error body has parsed; isStateError covers every other
	 * non-200 status, so the two flags never both come out true here.
	 */
	private boolean isError = false;
	private boolean isStateError = false;
	private Exception exception = null;
	private String errorCode = null;
	private String errorMsg = null;
	private int stateCode = 0;
	private TaskRequest taskRequest;
	
	public UMOHttpTask(Handler handler , int code) {
		this.handler = handler;
		this.code = code;
	}
	
	@Override
	protected TaskResponse doInBackground(TaskRequest... params) {
		
		// Only the first request is used; any further arguments are ignored.
		TaskRequest taskRequest = params[0];
		// Stored in the field because onPostExecute needs the request to check isAborted.
		setTaskRequest(taskRequest);
		HttpResponse hResponse;
		TaskResponse response = null;
		
		try {
			
			// If the task was cancelled before it started, no request runs, response stays null,
			// and the failure Message is sent further down.
			if(!isCancelled()){
				
				hResponse = taskRequest.getClient().execute(taskRequest.getRequest());
				response = new TaskResponse(hResponse);
				
			}
			
		} catch (ConnectTimeoutException e) {
			this.sendCancelMessage(e);
			e.printStackTrace();
			return null; 
		} catch(SocketTimeoutException e){
			this.sendCancelMessage(e);
			e.printStackTrace();
			return null;
		} catch (UnknownHostException e) {
			this.sendCancelMessage(e);
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			this.sendCancelMessage(e);
			e.printStackTrace();
			return null; 
		} catch(HttpHostConnectException e){
			this.sendCancelMessage(e);
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			this.sendCancelMessage(e);
			e.printStackTrace();
			return null; 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(response != null){
			
			HttpResponse httpResponse = response.getResponse();
			BufferedReader reader = null;
			StringBuffer sb = new StringBuffer();
			String line = null;
			
			// 状态码
			this.stateCode  = httpResponse.getStatusLine().getStatusCode();
			
			HttpEntity entity = httpResponse.getEntity();
			if(entity != null){
				try {
					
					// The body is always decoded as UTF-8, whatever charset the response declares,
					// through an 8192-char buffer.
					reader = new BufferedReader(new InputStreamReader(entity.getContent(),"UTF-8"),8192);
					
					while((line = reader.readLine())!= null){
						
						// readLine drops the line terminators, so each line gets "\n" back; a
						// non-empty body therefore always ends in a newline.
						sb.append(line + "\n");
						
					}

					reader.close();
					
					
				} catch (UnsupportedEncodingException e){
					this.sendCancelMessage(e);
					e.printStackTrace();
					return null;
				} catch (IllegalStateException e) {
					this.sendCancelMessage(e);
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					// Closes the reader quietly, since the read failed partway; a failure while
					// closing is swallowed so that the original exception is the one reported.
					try { if (reader != null) reader.close(); } catch (IOException ex) {}
					this.sendCancelMessage(e);
					e.printStackTrace();
					return null;
				}
			}
			
			if(!taskRequest.getRequest().getURI().toString().contains("logout")){
				// 解析返回数据，并判断错误
				if(this.stateCode == 400 || this.stateCode == 500){
					try {
						JSONObject errorJson = new JSONObject(sb.toString());
						this.errorCode = errorJson.getString("errorCode");
						this.errorMsg = errorJson.getString("errorMsg");
						
					} catch (JSONException e) {
						this.sendCancelMessage(e);
						e.printStackTrace();
						return null;
					}
					
					this.isError = true;
				}else if(this.stateCode !=200){
					this.isStateError = true;
				}
				
				// The task can be cancelled while the body is read, so this is checked again
				// before a success Message is posted.
				if(!this.isCancelled()){
					if(handler != null){
						Message msg = handler.obtainMessage();
						msg.what = code;
						// The first argument is true whenever a response arrived, even for
						// 400/500; the caller has to look at errorCode or the isStateError flag to
						// tell success from failure.
						msg.obj = new UMOResponse(true, sb.toString(),errorCode ,errorMsg, isStateError);
						msg.sendToTarget();
					}
				}else{
					this.sendCancelMessage();
					
				}
			}
			
			
		}else{
			
			this.sendCancelMessage();
			
		}
		
		return response;
	}

	private void sendCancelMessage(){
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.what = code;
			msg.obj = new UMOResponse(false, null ,null ,null, false);
			msg.sendToTarget();
		}
	}
	
	/**
	 * Besides posting the failure Message, it keeps the exception so that onPostExecute, on the UI
	 * thread, can pick a toast for it.
	 */
	private void sendCancelMessage(Exception exception){
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.what = code;
			msg.obj = new UMOResponse(false, null ,null ,null, false);
			msg.sendToTarget();
		}		
		isEx = true;
		this.exception = exception;
	}
	@Override
	protected void onPostExecute(TaskResponse result) {
		
		// All the exception types here are IOExceptions, so the order matters: each specific type
		// is tested before the plain IOException branch, which acts as the fallback.
		if(exception != null && isEx == true){
			
			if(exception instanceof ConnectTimeoutException){
				Sys.showToast(R.string.connect_timeout_exception);
			}else if(exception instanceof SocketTimeoutException){
				Sys.showToast(R.string.socket_timeout_exception);
			}else if(exception instanceof ClientProtocolException){
				Sys.showToast(R.string.client_protocol_exception);
			}else if(exception instanceof UnknownHostException){
				Sys.showToast(R.string.unknown_host_exception);
			}else if(exception instanceof JSONException){
				Sys.showToast(R.string.json_exception);
			}else if(exception instanceof UnsupportedEncodingException){
				Sys.showToast(R.string.unsupported_encoding_exception);
			}else if(exception instanceof IllegalStateException){
				Sys.showToast(R.string.illegal_state_exception);
			}else if(exception instanceof HttpHostConnectException){
				Sys.showToast(R.string.http_host_connect_exception);
			}else if(exception instanceof IOException){
				
				// A generic IOException caused by aborting the request gets no toast.
				if(!this.taskRequest.getRequest().isAborted()){
					Sys.showToast(R.string.other_io_exception);
				}
			}
		}
			
		if(isError){
			if(!isStateError){
				// errorCode comes from the JSON body. For example, status 400 with errorCode
				// "10002" shows not_found_url, while a code missing from the switch shows nothing.
				int error = Integer.parseInt(errorCode);
				switch (error) {
					case 10001:
						Sys.showToast(R.string.unknow_runtime_error);break;
					case 10002:
						Sys.showToast(R.string.not_found_url);break;
					case 10003:
						Sys.showToast(R.string.ldap_access_error);break;
					case 10004:
						Sys.showToast(R.string.header_username_is_null);break;
					case 10099:
						Sys.showToast(R.string.undefined_error);break;
					default:
						break;
				}
			}
		}
		
		if(this.isStateError){
			
			// Bounds are exclusive: 404 gives the client-error toast, 503 gives the host-error
			// toast, and 302 or 600 fall to the generic state toast. 400 and 500 never get here
			// because they set isError instead.
			if(this.stateCode < 500 && this.stateCode >400){
				
				Sys.showToast(R.string.unknow_client_error);
			}else if(this.stateCode >500 && this.stateCode < 600){
				Sys.showToast(R.string.unknow_host_error);
			}else{
				Sys.showToast(R.string.unknow_state_error);
			}
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		this.sendCancelMessage();
		super.onCancelled();
	}

	public TaskRequest getTaskRequest() {
		return taskRequest;
	}

	public void setTaskRequest(TaskRequest taskRequest) {
		this.taskRequest = taskRequest;
	}
	
	
	
}

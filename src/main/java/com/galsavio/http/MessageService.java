/*
 * Background service that polls the server for message notices. onCreate builds the response
 * callback, then starts a Timer that calls requestMessage one second later and every three minutes
 * after that. requestMessage sends the stored login token through UMOHttpService.get. The callback
 * parses the JSON reply and forwards title, recordid and count to the bound client through the
 * Messenger that came in the bind intent. Polling stops when onDestroy cancels the timer.
 */
package com.galsavio.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {

	private Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Polling period in milliseconds: 180000 ms is three minutes.
	 */
	private Long timers = 180000l;
	private MyBinder myBinder = new MyBinder();
	private Messenger mMessenger;
	private UMOJsonHttpResponseHandler responseHandler;
	private String title;
	private String recordid;
	private Context context;
	private String token;
	private List<String> list = new ArrayList<String>();
	private int count = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Only the first bind stores the Messenger, taken from the intent's "messenger" extra;
		// later binds keep the stored one, and every reply goes to it.
		if (mMessenger == null) {
			mMessenger = (Messenger) intent.getExtras().get("messenger");
		}
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The callback must exist before the timer first fires, since requestMessage passes
		// responseHandler straight to the request.
		initHandler();
		task = new TimerTask() {

			@Override
			public void run() {
				Log.i("lqj", "=====请求消息通知======");
				requestMessage();
			}
		};
		// First run after 1000 ms, then every timers ms on the Timer's own thread.
		timer.schedule(task, 1000, timers);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化服务器请求成功时获取内容的handler（responseHandler）
	 */
	private void initHandler() {

		responseHandler = new UMOJsonHttpResponseHandler(MessageService.this) {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);

				if (null != response) {

					try {
						int code = response.getInt("code");
						// Code 0 means a notice is present: title and recordid come from the
						// nested obj, and count from the top level. Any missing key throws
						// JSONException, which is printed, and nothing is sent.
						if (code == 0) {
							JSONObject obj = response.getJSONObject("obj");
							 title = obj.getString("title");
							 recordid = obj.getString("recordid");
							 
							 count = response.getInt("count");
							 
							
								
											 Bundle bundle = new Bundle();
												bundle.putString("title", title);
												bundle.putString("recordid",
														recordid);
												// The count travels as a string, e.g. 3 becomes "3".
												bundle.putString("num", count + "");
												Message message = Message
														.obtain();
												message.setData(bundle);
												
												showNotices();
												try {
													mMessenger
															.send(message);
												} catch (RemoteException e) {

													e.printStackTrace();
												}
												
											
								
								
								
						
							 
							 
							
						}else{
							// A non-zero code still sends a message, with title "0", an empty
							// recordid and num "0".
							title = "0";
							recordid = "";
							count=0;
							
							Bundle bundle = new Bundle();
							bundle.putString("title", title);
							bundle.putString("recordid",
									recordid);
							bundle.putString("num", count + "");
							Message message = Message
									.obtain();
							message.setData(bundle);
							
							try {
								mMessenger
										.send(message);
							} catch (RemoteException e) {

								e.printStackTrace();
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					
				}

			}

			// Failed requests send nothing to the client; the next timer tick simply asks again.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		};
	}
	private void showNotices() {
		
	}

	/**
	 * 请求服务器，参数：token
	 */
	private void requestMessage() {
		// The token is read again on every poll and is the empty string when none is stored.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		token = sp.getString("token", "");

		RequestParams params = new RequestParams();
		params.add("token", token);

		// get prefixes the base URL and uses the shared AsyncHttpClient, so
		// UMOHttpService.initService must have run before the first tick.
		UMOHttpService.get(Url.getsendMessageService, params, responseHandler);
	}

	public class MyBinder extends Binder {
	}

	public interface GetShuzi {
	}
}

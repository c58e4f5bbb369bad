/*
 * Base response handler for JSON requests. It holds the owning activity only weakly, so a pending
 * request does not keep the activity alive, and it maps HTTP status codes to error toasts or to
 * the errorCode/errorMsg fields.
 */
package com.galsavio.http;

import com.example.ghjmobile.R;
import com.galsavio.tool.Sys;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 事务处理基类
 */
public class UMOJsonHttpResponseHandler extends JsonHttpResponseHandler{
	
	protected WeakReference<Object> mActivity;
	protected String errorCode;
	protected String errorMsg;

	public UMOJsonHttpResponseHandler(Object activity){
		mActivity = new WeakReference<Object>(activity);
	}

	/**
	 * activity是否存在
	 */
	public boolean isExist(){
		Object theActivity = mActivity.get();
		if(theActivity == null){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
		super.onFailure(statusCode, e, errorResponse);
	}

	/**
	 * 按状态码处理错误
	 * @param stateCode
	 * @param errorResponse
	 */
	private void handleError(int stateCode, JSONObject errorResponse){
		// 断网
		if(stateCode == 0){
			Sys.showToast(R.string.connect_no_webnet);
			
		}else if(stateCode == 400 || stateCode == 500||stateCode==401){
			// 错误代码
			try {
				// optString returns "" for a missing key, so a body without these fields leaves
				// both values empty.
				errorCode = errorResponse.optString("errorCode", "");
				errorMsg = errorResponse.optString("errorMsg", "");
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			
		}else if(stateCode < 500 && stateCode >401){
			Sys.showToast(R.string.unknow_client_error);
		}else if(stateCode >500 && stateCode < 600){
			Sys.showToast(R.string.unknow_host_error);
		}else if(stateCode == 400 || stateCode == 401 || stateCode == 500){
			//自行处理
		}else{
			Sys.showToast(R.string.unknow_state_error);
		}
		
	}
}

package com.elrivo.message.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the title and body of one notice fetched by its record id. onCreate binds the views, reads
 * the id from the launching intent, and builds the response handler before sending the request.
 * That order is needed because the request uses both the id and the handler. On success with code
 * 0 the two text views are filled. The progress dialog is hidden after any success or failure.
 */
public class MessageDetailActivity extends GhjOAActivity {

	private String recordid;

	private AsyncHttpResponseHandler responseHandler;

	private TextView gonggao_title, gonggao_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_gonggao_detail);
		initViews();
		// The record id must be read before requestData adds it as a parameter.
		initData();
		// The handler must exist before requestData passes it, or the request would get a null
		// handler.
		initHandler();
		requestData();
	}

	private void requestData() {
		dialog_hint.setText("加载中...");
		showProgress();
		RequestParams params = new RequestParams();
		params.add("recordid", recordid);
		UMOHttpService.get(Url.getMessageDetail, params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					int code = response.getInt("code");
					// Any other code leaves both views empty and shows no message; only the
					// progress dialog is hidden.
					if (code == 0) {
						JSONObject objMessage = response.getJSONObject("obj")
								.getJSONObject("message");
						String title = Sys.isCheckNull(objMessage
								.getString("title"));
						String detail = Sys.isCheckNull(objMessage
								.getString("detail"));
						gonggao_title.setText(title);
						gonggao_content.setText(detail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				hideProgress();
				Sys.showToast("网络异常，加载失败");
			}
		};
	}

	private void initData() {
		Intent intent = getIntent();
		// The list screen always puts "recordid" into the extras; an intent with no extras would
		// throw here.
		recordid = intent.getExtras().getString("recordid");
	}

	private void initViews() {
		ghj_title.setText("公告详情");
		gonggao_title = (TextView) findViewById(R.id.gonggao_title);
		gonggao_content = (TextView) findViewById(R.id.gonggao_content);
	}
}

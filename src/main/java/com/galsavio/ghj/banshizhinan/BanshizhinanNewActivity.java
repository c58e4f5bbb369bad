/*
 * Shows one level of a guide directory tree fetched from the server, with the level chosen by the
 * "id" extra of the launching intent. onCreate builds the list view and an adapter over the shared
 * mList, creates the JSON response handler, and then sends a GET request carrying that id. The
 * handler turns each element of the reply's "obj" array into a Db_banshi, appends it to mList and
 * refreshes the adapter. Tapping an entry marked "yes" opens another instance of this activity for
 * that entry's id, so the tree can be walked to any depth; an entry marked "no" opens
 * BanshiwebviewActivity with its url.
 */
package com.galsavio.ghj.banshizhinan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.adapter.BanShiAdapter;
import com.galsavio.ghj.domain.Db_banshi;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办事指南主页面  实现无限级目录
 * 功能实现：1.按传入的id请求目录
 * 2.查看子级目录
 * 3.查看具体指南
 */
public class BanshizhinanNewActivity extends GhjOAActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private BanShiAdapter adapter;
	private static final String ID = "0";
	/**
	 * The same list object is handed to the adapter in initViews and appended to by the response
	 * handler, so the adapter shows whatever the handler added once onRefresh is called.
	 */
	private List<Db_banshi> mList;
	private UMOJsonHttpResponseHandler responseHandler;
	/**
	 * Directory id read from the intent in loadData and sent as the request's "id" parameter.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_banshizhinan);
		// Order matters: initViews creates the list and adapter that the handler writes to, and
		// initHandler must run before loadData, which passes responseHandler to the request.
		initViews();
		initHandler();
		loadData();
	}

	private void loadData() {
		dialog_hint.setText("加载中...");
		showProgress();
		Intent intent = getIntent();
		// getExtras returns null for an intent without extras, so every launcher has to put the
		// "id" extra, as onItemClick does.
		Bundle bundle = intent.getExtras();
		id = Sys.isCheckNull(bundle.getString("id"));
		RequestParams params = new RequestParams();
		params.add("id",id);
		// The request is asynchronous; the list is filled later in onSuccess, or left unchanged in
		// onFailure.
		UMOHttpService.get(Url.BanshizhilanUrl,params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null) {
					try {
						// Only code 0 is parsed; any other code, or a null response, falls through
						// to hiding the progress and refreshing the adapter with the list
						// unchanged.
						int code = response.getInt("code");
						if (code==0) {
							hideProgress();
							JSONArray jsonArray = response.getJSONArray("obj");
							if (jsonArray!=null&&jsonArray.length()>0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									// getString throws JSONException when a key is missing, which
									// ends the loop; entries added before the bad element stay in
									// mList.
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// This local id shadows the field, so the field keeps the
									// parent id that was requested.
									String id = jsonObject.getString("id");
									String text = jsonObject.getString("text");
									String isparent = jsonObject.getString("isparent");
									String url = Sys.isCheckNull(jsonObject.getString("url"));
									Db_banshi db_banshi = new Db_banshi(id, text, isparent, url);
									mList.add(db_banshi);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}
				}
				hideProgress();
				adapter.onRefresh(mList);

			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, byte[] responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				hideProgress();
				Sys.showToast("网络异常，获取数据失败");
			}
		};
	}

	private void initViews() {
		ghj_title.setText("办事指南");
		mListView = (ListView) findViewById(R.id.listview_banshi);
		mList = new ArrayList<Db_banshi>();
		adapter = new BanShiAdapter(getApplicationContext(), mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the exact strings "yes" and "no" lead anywhere; any other value makes the tap do
		// nothing.
		if (mList.get(position).getIsparent().equals("yes")) {
			// Each child level is a new instance stacked on the back stack, so Back returns to the
			// parent level.
			Intent intent = new Intent(this, BanshizhinanNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mList.get(position).getId());
			intent.putExtras(bundle);
			startActivity(intent);
		}else if (mList.get(position).getIsparent().equals("no")) {
			Intent intent = new Intent(this, BanshiwebviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", mList.get(position).getUrl());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

}

package com.elrivo.message.annonce;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.view.XListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a paged list of notices with pull-to-refresh and pull-to-load-more. Each request sends the
 * current page number and size, and the handler parses the returned entries into Message objects.
 * A refresh replaces the shown list and a load-more appends to it, and load-more stays enabled
 * only while full pages arrive. The fields pageindex, isRefresh and flag are shared between the
 * two gestures and the handler, which advances the page and rebinds the row click that opens the
 * detail screen.
 */
public class MessageNociceGgActivity extends GhjOAActivity implements
		XListView.IXListViewListener {

	private Handler mHandler;

	private XListView listview;

	private List<Message> list;

	private MessageNoticeAdapter adapter;

	/**
	 * One-based page number; reset to 1 on refresh and incremented after every response with code
	 * 0.
	 */
	private int pageindex = 1;

	private int pagesize = 10;

	private UMOJsonHttpResponseHandler responseHandler;

	/**
	 * Starts true so the first load replaces, rather than appends to, the empty list.
	 */
	private boolean isRefresh = true;

	/**
	 * Whether another page may be requested. It is cleared while a load-more request is pending
	 * and after a short page arrives, and set again when a request fails.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.message_notice_activity);
		initHandler();
		initview();
		requestData();
	}

	private void requestData() {
		dialog_hint.setText("加载中...");
		showProgress();
		RequestParams params = new RequestParams();
		params.add("pageindex", pageindex + "");
		params.add("pagesize", pagesize + "");
		UMOHttpService.get(Url.getMessageGgList, params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (response != null) {
					try {
						int code = response.getInt("code");
						if (code == 0) {
							List<Message> mList = new ArrayList<>();
							JSONArray arr = response.getJSONArray("list");
							if (arr.length() > 0 && arr != null) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									String title = Sys.isCheckNull(obj
											.getString("title"));
									String sendPerson = Sys.isCheckNull(obj
											.getString("sendPerson"));
									String sendTime = Sys.isCheckNull(obj
											.getString("sendtime"));
									String recordid = Sys.isCheckNull(obj
											.getString("recordid"));
									mList.add(new Message(title, sendPerson,
											sendTime, recordid));
								}
							}
							// Example with pagesize 10: page 1 returns 10 entries, so load-more is
							// enabled and pageindex becomes 2. If page 2 then returns 4, they are
							// appended, load-more is disabled and flag is cleared.
							pageindex++;
							if (!isRefresh) {
								if (mList.size() < pagesize) {
									list.addAll(mList);
									listview.setPullLoadEnable(false);
									flag = false; // 表示已经加载完所有数据
								} else {
									list.addAll(mList);
									listview.setPullLoadEnable(true);
									flag = true;
								}
							} else {
								// Refresh drops all earlier pages before adding the new first
								// page.
								list.clear();
								if (mList.size() < pagesize) {
									listview.setPullLoadEnable(false);
								} else {
									listview.setPullLoadEnable(true);
									flag = true;
								}
								list.addAll(mList);
							}
						} else if (code == 1000) {
							Sys.showToast("暂无公告");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						flag = true;
						Sys.showToast(R.string.json_exception);
					}
					// This runs for every non-null response, whatever its code, so the adapter
					// always sees the current list.
					adapter.refresh(list);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is ignored and other positions shift down by one, so the
							// first entry is at position 1.
							if (position != 0) {
								Intent intent = new Intent(
										MessageNociceGgActivity.this,
										MessageDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("recordid", list.get(position - 1)
										.getRecordid());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Re-enables the load-more gate so the same page can be requested again.
				flag = true;
				hideProgress();
				Sys.showToast(R.string.http_host_connect_exception);
			}
		};
	}

	private void initData() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MessageNociceGgActivity.this,
						MessageDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initview() {
		ghj_title.setText("消息公告");
		listview = (XListView) findViewById(R.id.message_notice_list);
		listview.setXListViewListener(this);
		// Load-more stays off until a full first page has arrived.
		listview.setPullLoadEnable(false);
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		list = new ArrayList<Message>();
		mHandler = new Handler();
		adapter = new MessageNoticeAdapter(list, this);
		listview.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		/**
		 * 在这里需要做两件事 1、暂时把上拉加载功能去掉 2、数据的刷新
		 */
		listview.setPullLoadEnable(false);
		// The reset page and mode must be set before requestData reads pageindex and the handler
		// reads isRefresh.
		isRefresh = true;
		pageindex = 1;
		onLoad();
		requestData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		onLoad();
		/**
		 * 在这里需要做两件事 1、加载数据（获取分页数据） 2、判断公告数据是否加载完，如果加载完把上拉加载动能去掉，如果没有则加上
		 */
		if (flag) {
			flag = false;
			requestData();
		}

	}

	/**
	 * 停止刷新，并设置刷新时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Both indicators stop at once, before the response arrives, and the header shows the
		// current time.
		listview.stopRefresh();
		listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listview.setRefreshTime(sdf.format(new Date()));
	}

}

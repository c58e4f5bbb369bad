/*
 * Shows a paged list of the user's notice records, with a project-name search, pull-to-refresh and
 * load-more. requestData and getItem send the same query, built from projectName, pageindex,
 * pagesize and the cached token. Every reply goes to one shared responseHandler, which turns the
 * JSON list into Db_notice items, appends them to list and refreshes the adapter. isRefresh tells
 * that handler whether the request starts a fresh listing or continues one, and flag keeps
 * load-more from firing again before the previous page arrives. Tapping an item opens a detail
 * screen chosen by which id the record carries.
 */
package com.galsavio.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_notice;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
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

public class NoticeRecordActivity extends GhjOAActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private UMOJsonHttpResponseHandler responseHandler;

	private TextView ghj_query_search;
	private EditText ghj_query_edit;

	private XListView mListView;
	private List<Db_notice> list;

	private NoticeRecordAdapter adapter;

	private Handler mHandler;

	private GHJServierPlatformApplication servierApplication;

	/**
	 * Search text sent as projectname; it stays empty until a search runs and is kept for later
	 * refreshes and pages.
	 */
	private String projectName = "";
	private String token = "";

	/**
	 * Next page to request; search and refresh reset it to 1, and each code 0 reply advances it.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * isRefresh is true when the pending request replaces the list and false when it appends a
	 * page; flag is true while another page may be loaded.
	 */
	private boolean isRefresh = true;
	private boolean flag = true;

	private String companyName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.notice_record_list);
		servierApplication = GHJServierPlatformApplication.getInstance();
		ghj_title.setText("公示记录");
		initViews();
		initHandler();
		requestData();
	}

	private void initViews() {
		ghj_query_search = (TextView) findViewById(R.id.ghj_query_search);
		ghj_query_edit = (EditText) findViewById(R.id.ghj_query_edit);

		Typeface iconfont = Typeface.createFromAsset(this.getAssets(),
				"iconfont2/iconfont.ttf");
		ghj_query_search.setTypeface(iconfont);

		ghj_query_search.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.record_list_view);

		mListView.setXListViewListener(this);

		mListView.setPullLoadEnable(false);

		list = new ArrayList<Db_notice>();
		mHandler = new Handler();

		adapter = new NoticeRecordAdapter(list, NoticeRecordActivity.this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new RecordOnItemClick());
	}

	private void initHandler() {
		// One handler serves the first load, search, refresh and load more, so each caller must
		// set isRefresh and list before its request.
		responseHandler = new UMOJsonHttpResponseHandler(
				NoticeRecordActivity.this) {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				List<Db_notice> mList = new ArrayList<Db_notice>();

				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONArray arr = response.getJSONArray("list");
						if (arr != null && arr.length() > 0) {

							for (int i = 0; i < arr.length(); i++) {
								Db_notice db_notice = new Db_notice();
								JSONObject obj = arr.getJSONObject(i);

								String createTime = obj.getString("createtime");
								String id = obj.getString("id");
								String userName = obj.getString("username");
								// The residential name comes from the company name that
								// requestData read from preferences, not from the record.
								String residentialName = companyName;
								String projectname = obj
										.getString("projectname");

								String startpublicid = "", endpublicid = "", sceneonepublicid = "", scenetwopublicid = "";
								String createtime = "", endtime = "", sceneonetime = "", scenetwotime = "";

								String type = Sys.isCheckNull(obj
										.getString("type"));
								// Records with an empty type are left out; a type outside 1 to 4
								// still gives an item whose ids and times are all empty.
								if (!type.equals("")) {
									// the record type decides which id/time pair is filled
									int typeI = Integer.parseInt(type);
									switch (typeI) {
									case 1:
										startpublicid = id;
										createtime = createTime;
										break;
									case 2:
										endpublicid = id;
										endtime = createTime;
										break;
									case 3:
										sceneonepublicid = id;
										sceneonetime = createTime;
										break;
									case 4:
										scenetwopublicid = id;
										scenetwotime = createTime;
										break;
									}

									db_notice.setProjectName(projectname);
									db_notice.setUsername(userName);
									db_notice
											.setResidentialName(residentialName);
									db_notice
											.setResidentialName(residentialName);
									db_notice.setStartpublicid(startpublicid);
									db_notice.setEndpublicid(endpublicid);
									db_notice
											.setSceneonepublicid(sceneonepublicid);
									db_notice
											.setScenetwopublicid(scenetwopublicid);
									db_notice.setCreatetime(createtime);
									db_notice.setEndtime(endtime);
									db_notice.setSceneonetime(sceneonetime);
									db_notice.setScenetwotime(scenetwotime);

									mList.add(db_notice);
								}
							}

						} else {
							if (isRefresh) {
								Sys.showToast("暂无记录");
							} else {
								Sys.showToast("暂无记录");
							}
						}

						// Advances after every code 0 reply, even an empty one; after the first
						// load of page 1, the next load-more asks for page 2.
						pageindex++;

						// With pagesize 10, a load-more reply of 4 items is appended and closes
						// load-more with flag false; 10 items keep it open with flag true.
						if (isRefresh == false) {
							if (mList.size() < pagesize) {
								list.addAll(mList);
								flag = false;
								mListView.setPullLoadEnable(false);
							} else {
								list.addAll(mList);
								mListView.setPullLoadEnable(true);
								flag = true;
							}
						} else {
							// On a fresh listing the caller has already cleared list; a short page
							// only disables load-more and leaves flag unchanged.
							if (mList.size() < pagesize) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
								flag = true;
							}
							list.addAll(mList);
						}
					}else if (code == 900) {
						// Code 900 shows a dialog saying the account logged in on another device;
						// its button leads to the login screen.
						showQuitWindow();
					} else {

						// For other codes, a fresh listing gets the empty toast and a load-more
						// only closes pulling; onLoadMore already cleared flag, so no further page
						// is requested.
						if (isRefresh) {
							Sys.showToast("暂无记录");
						} else {
							mListView.setPullLoadEnable(false);
						}

					}
				} catch (JSONException e) {
					Sys.showToast(R.string.data_error);
					e.printStackTrace();
				}

				// Runs after the try in every success case, including a parse error, so the dialog
				// closes there too.
				hideProgress();

				// The adapter always gets the same list object, so both cleared and appended rows
				// show.
				adapter.refresh(list);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				hideProgress();
				Sys.showToast(R.string.http_error);
			}
		};

	}

	/**
	 * Runs only for the first load. It reads token and companyname from the userInfo preferences,
	 * and getItem then reuses them without reading again.
	 */
	private void requestData() {

		dialog_hint.setText("加载中...");
		showProgress();

		SharedPreferences sp = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		token = sp.getString("token", "");
		companyName = sp.getString("companyname", "");

		RequestParams params = new RequestParams();
		params.add("projectname", projectName);
		params.add("pageindex", "" + pageindex);
		params.add("pagesize", "" + pagesize);
		params.add("token", token);
		UMOHttpService.get(Url.noticeRecordList, params, responseHandler);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		// A search restarts the listing with the trimmed text, an empty list, page 1 and fresh
		// mode.
		if (v == ghj_query_search) {
			projectName = Sys.isCheckNullTrim(ghj_query_edit.getText().toString());
			dialog_hint.setText("查询中...");
			showProgress();
			list.clear();
			pageindex = 1;
			isRefresh = true;
			getItem();
		}
	}

	@Override
	public void onRefresh() {
		dialog_hint.setText("加载中...");
		showProgress();
		mListView.setPullLoadEnable(false);
		// The work runs one second later on the main thread, so the old rows stay visible until
		// then; onLoad stops the header animation before the new request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();

				isRefresh = true;
				pageindex = 1;
				onLoad();
				getItem();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// flag is cleared before the request, so repeated pulls during the delay or during loading
		// send no duplicate; the handler sets it true again only after a full page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = false;
				onLoad();
				if (flag) {
					flag = false;
					getItem();
				}
			}
		}, 1000);
	}

	/**
	 * Ends both XListView animations and stamps the header with the current time.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	private void showQuitWindow() {
		new AlertDialog.Builder(this).setTitle("退出")
				.setMessage("您的账号已在其他设备登录,请重新登录")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(NoticeRecordActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}

				}).show();

	}

	class RecordOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the list header
			if (position != 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("notice", list.get(position - 1));
				// Ids are tested in the order start, end, scene one, and anything else counts as
				// type 4. Types "1" and "2" open the notice detail screen, and "3" and "4" open
				// the site detail screen, with the whole record attached.
				if (!list.get(position - 1).getStartpublicid().equals("")) {
					bundle.putString("type", "1");
					intent.setClass(NoticeRecordActivity.this,
							YesNoticeDetailActivity.class);
				} else if (!list.get(position - 1).getEndpublicid().equals("")) {
					bundle.putString("type", "2");
					intent.setClass(NoticeRecordActivity.this,
							YesNoticeDetailActivity.class);
				} else if (!list.get(position - 1).getSceneonepublicid()
						.equals("")) {
					bundle.putString("type", "3");
					intent.setClass(NoticeRecordActivity.this,
							YesSiteDetailActivity.class);
				} else {
					bundle.putString("type", "4");
					intent.setClass(NoticeRecordActivity.this,
							YesSiteDetailActivity.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	}

	/**
	 * Sends the same query as requestData but shows no progress and reads no preferences; a caller
	 * that wants the dialog shows it first.
	 */
	private void getItem() {
		RequestParams params = new RequestParams();
		params.add("projectname", projectName);
		params.add("pageindex", "" + pageindex);
		params.add("pagesize", "" + pagesize);
		params.add("token", token);
		UMOHttpService.get(Url.noticeRecordList, params, responseHandler);
	}

}

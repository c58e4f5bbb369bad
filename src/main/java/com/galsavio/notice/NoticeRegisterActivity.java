/*
 * Shows a paged list of projects awaiting publication notices, five per page, for the token and
 * company stored in the "userInfo" preferences. Every request goes through one shared response
 * handler. It turns each project's publiclist entries into Db_notice id/time pairs by type 1 to 4,
 * appends them to the list the adapter shares, and moves pageindex forward. Pull-to-refresh and
 * returns from a detail screen start again at page 1, and load-more asks for the next page. A row
 * tap calls back through startAct, which opens a detail screen for the chosen type. Response code
 * 900 shows a dialog that leads to the login screen.
 */
package com.galsavio.notice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

public class NoticeRegisterActivity extends GhjOAActivity implements
		XListView.IXListViewListener, NoticeRegisterAdapter.StartAct {
	/**
	 * Posts the reload work after a delay of 1000 ms.
	 */
	private Handler mHandler;
	private XListView mListView;
	private List<Db_notice> list;
	/**
	 * The next page to request. It starts at 1 and goes up after each code-0 response, so after
	 * the first page it is 2.
	 */
	private int pageindex = 1;
	private int pagesize = 5;
	private String token;
	/**
	 * Shared by requestData and getItem; isRefresh tells it whether the response answers a refresh
	 * or a load-more.
	 */
	private UMOJsonHttpResponseHandler responseHandler;
	/**
	 * flag stops overlapping load-more requests. onLoadMore clears it before sending, and a full
	 * page, a parse error or a failed request sets it back to true.
	 */
	private boolean isRefresh = true, flag = true;
	private NoticeRegisterAdapter adapter;
	private TextView company;
	private GHJServierPlatformApplication servierApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.notice_activity);
		servierApplication = GHJServierPlatformApplication.getInstance();
		ghj_title.setText("需公示方案列表");
		rightTv.setText("公示记录");
		rightTv.setVisibility(View.VISIBLE);
		// The order matters: initview creates the list, adapter and company view, and initHandler
		// creates responseHandler, and requestData uses all of them.
		initview();
		initHandler();
		requestData();
	}

	// 第一次请求data
	private void requestData() {
		dialog_hint.setText(R.string.loading);
		showProgress();
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Cached in the field so that getItem can reuse it; an empty string is sent if no token
		// was saved.
		token = sp.getString("token", "");
		company.setText(sp.getString("companyname", ""));
		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("pageindex", pageindex + "");
		params.add("pagesize", pagesize + "");
		UMOHttpService.get(Url.getpubliclist, params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// Holds only this page's projects until they are appended to list.
					List<Db_notice> mList = new ArrayList<Db_notice>();
					int code = response.getInt("code");
					if (code == 0) {
						JSONArray arr = response.getJSONArray("list");
						if (arr != null && arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								Db_notice db_notice = new Db_notice();
								JSONObject obj = arr.getJSONObject(i);
								String projectid = obj.getString("projectid");
								String projectName = obj
										.getString("projectname");
								String residentialName = obj
										.getString("companyname");
								String adminName = obj
										.getString("adminName");
								String adminPhone = obj.getString("adminPhone");
								// All four id/time pairs default to "", so the adapter's
								// empty-string checks treat a missing type as absent.
								String startpublicid = "", endpublicid = "", sceneonepublicid = "", scenetwopublicid = "";
								String createtime = "", endtime = "", sceneonetime = "", scenetwotime = "";
								JSONArray arrPubliclist = obj
										.getJSONArray("publiclist");
								if (arrPubliclist != null
										&& arrPubliclist.length() > 0) {
									for (int j = 0; j < arrPubliclist.length(); j++) {
										JSONObject objPublic = arrPubliclist
												.getJSONObject(j);
										String id = objPublic.getString("id");
										String type = Sys.isCheckNull(objPublic
												.getString("type"));
										String createTime = objPublic
												.getString("createtime");
										// Entries with an empty type are skipped and types other
										// than 1 to 4 are ignored; when two entries share a type,
										// the later one overwrites the earlier.
										if (!type.equals("")) {
											int typeI = Integer
													.parseInt(type);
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
										}
									}
								}
								db_notice.setProjectid(projectid);
								db_notice.setProjectName(projectName);
								db_notice.setResidentialName(residentialName);
								db_notice.setAdminName(adminName);
								db_notice.setAdminPhone(adminPhone);
								db_notice.setStartpublicid(startpublicid);
								db_notice.setEndpublicid(endpublicid);
								db_notice.setSceneonepublicid(sceneonepublicid);
								db_notice.setScenetwopublicid(scenetwopublicid);
								db_notice.setCreatetime(createtime);
								db_notice.setEndtime(endtime);
								db_notice.setSceneonetime(sceneonetime);
								db_notice.setScenetwotime(scenetwotime);
								mList.add(db_notice);
							}
						} else {
							Sys.showToast("没有可公示的项目");
						}
						// Advances even when the page is empty or short.
						pageindex++;
						// On a load-more, a short page (for example 3 items against pagesize 5) is
						// taken as the last one: pull-load is turned off and flag stays false, so
						// onLoadMore sends nothing more.
						if (!isRefresh) {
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
							// On a refresh, a short page turns off pull-load but leaves flag as it
							// was.
							if (mList.size() < pagesize) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
								flag = true;
							}
							list.addAll(mList);
						}
					} else if (code == 900) {
						hideProgress();
						showQuitWindow();
					} else {
						if (isRefresh) {
							Sys.showToast("没有可公示的项目");
						}
						mListView.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					flag = true;
					Sys.showToast(R.string.data_error);
				}
				// Runs after every outcome of onSuccess, including a parse error, so the rows and
				// the progress dialog always match list.
				adapter.refresh(list);
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// pageindex is left alone, so the next attempt asks for the same page again.
				flag = true;
				hideProgress();
				Sys.showToast(R.string.http_error);
			}
		};
	}

	// 初始化控件
	private void initview() {
		mListView = (XListView) findViewById(R.id.register_list_view);
		company = (TextView) findViewById(R.id.ghj_notice_company);
		mListView.setXListViewListener(this);
		mListView.setXListViewListener(this);
		// Load-more stays off until a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setFocusable(true);
		mListView.setFocusableInTouchMode(true);
		mHandler = new Handler();
		// The same list object is handed to the adapter and later passed back through refresh.
		list = new ArrayList<Db_notice>();
		adapter = new NoticeRegisterAdapter(list, this);
		adapter.setStartAct(this);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onRefresh() {
		dialog_hint.setText(getResources().getString(R.string.loading));
		showProgress();
		// After the delay it empties the list, restarts at page 1 in refresh mode, stops the
		// header animation and fetches again.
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
		// Stops the header and footer animations and then sends a request only if no load-more is
		// still pending.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match those set in startAct. Codes 6 and 7 open NoNoticeDetailActivity
		// and expect result 16; codes 8 and 9 open NoNoticeSiteDetailActivity and expect result
		// 17. Any other pair changes nothing.
		if ((requestCode == 6 && resultCode == 16)
				|| (requestCode == 7 && resultCode == 16)
				|| (requestCode == 8 && resultCode == 17)
				|| (requestCode == 9 && resultCode == 17)) {
			dialog_hint.setText(getResources().getString(R.string.loading));
			showProgress();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Clearing and refreshing before the request removes the old rows at once
					// instead of when the response arrives.
					list.clear();
					adapter.refresh(list);
					isRefresh = true;
					pageindex = 1;
					getItem();
				}
			}, 1000);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	private void showQuitWindow() {
		new AlertDialog.Builder(this)
				.setTitle("退出")
				.setMessage("您的账号已在其他设备登录,请重新登录")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Opens LoginActivity; this activity is not finished here.
								Intent intent = new Intent(
										NoticeRegisterActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						}).show();
	}

	// 加载数据
	private void getItem() {
		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("pageindex", pageindex + "");
		params.add("pagesize", pagesize + "");
		UMOHttpService.get(Url.getpubliclist, params, responseHandler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == rightTv) {
			Intent intent = new Intent(this, NoticeRecordActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void startAct(Db_notice notice, String type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", notice);
		bundle.putString("type", type);// 1起始日2结束日3时间一4时间二
		intent.putExtras(bundle);
		if (type.equals("1")) {
			intent.setClass(NoticeRegisterActivity.this,
					NoNoticeDetailActivity.class);
			startActivityForResult(intent, 6);
		} else if (type.equals("2")) {
			intent.setClass(NoticeRegisterActivity.this,
					NoNoticeDetailActivity.class);
			startActivityForResult(intent, 7);
		} else if (type.equals("3")) {
			intent.setClass(NoticeRegisterActivity.this,
					NoNoticeSiteDetailActivity.class);
			startActivityForResult(intent, 8);
		} else if (type.equals("4")) {
			intent.setClass(NoticeRegisterActivity.this,
					NoNoticeSiteDetailActivity.class);
			startActivityForResult(intent, 9);
		}
	}

}

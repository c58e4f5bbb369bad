/*
 * Shows a paged, pull-to-refresh list of reports fetched from one of two server endpoints, chosen
 * by the "type" argument. getItem sends token, pageindex and pagesize, and the shared
 * responseHandler parses each returned item into a Db_ghj_procress_record, appends the page to
 * reportList, advances pageindex and turns on pull-up loading only when the page came back full.
 * onRefresh and refresh clear the list and start again at page 1, while onLoadMore asks for the
 * next page. The host must be a ProcessReportingActivityNew, whose progress dialog wraps each
 * request, and it receives image taps through StartPhotoActivity.
 */
package com.galsavio.ghj.processReporting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_ghj_procress_record;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.GhjType;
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

@SuppressLint("ValidFragment")
public class ProcessReportListFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private Handler mHandler;
	private XListView ghj_process_listView;
	private ViewPager viewPager;
	private List<ImageView> images;
	private UMOJsonHttpResponseHandler responseHandler;
	private ProcessReportingActivityNew activity;
	private GHJServierPlatformApplication ghjApplication;
	private ProcessReportListAdapter mAdapter;
	private List<Db_ghj_procress_record> reportList;
	private String token;
	/**
	 * One-based number of the next page to request; it is reset to 1 on refresh and incremented
	 * after each response with code 0.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * True when the pending response starts a new list and false for a load-more page; the success
	 * handler branches on it.
	 */
	private boolean isRefresh = true;
	/**
	 * True when the last page came back full, so another page may exist, or the last request failed.
	 */
	private boolean flag = true;
	/**
	 * Replaced in initView by the "type" argument; a value that matches neither type constant
	 * makes getItem send no request.
	 */
	private int type = GhjType.GUOCHENGSHANGBAO;
	private StartPhotoActivity startPhotoActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView sets token, type, activity and the adapter, and initHandler builds
		// responseHandler; both must run before getItem, which uses all of them.
		View view = inflater.inflate(R.layout.ghj_process_reporting, null);
		ghjApplication = GHJServierPlatformApplication.getInstance();
		initView(view);
		initHandler();
		getItem();
		return view;
	}

	private void getItem() {
		activity.dialog_hint.setText("加载中...");
		activity.showProgress();

		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("pageindex", pageindex + "");
		params.add("pagesize", pagesize + "");
		UMOHttpService.stop(getActivity(), false);
		if (type == GhjType.GUOCHENGSHANGBAO) {
			UMOHttpService.get(Url.getProcessReportList, params,
					responseHandler);
		} else if (type == GhjType.WODESHANGBAO) {
			UMOHttpService.get(Url.getMyProcessReportList, params,
					responseHandler);
		}
	}

	/**
	 * Called by the host after a new report is saved; unlike onRefresh it leaves pull-up loading
	 * as it is until the response sets it.
	 */
	public void refresh() {
		reportList.clear();
		isRefresh = true;
		mAdapter.refresh(reportList);
		pageindex = 1;
		// Ends any pull animation before the new request starts.
		onLoad();
		getItem();
	}


	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				super.onSuccess(statusCode, json);
				try {
					if (json != null) {
						int code = json.getInt("code");
						// Code 0 is the only case that adds rows; code 900 opens the quit dialog,
						// and any other code adds nothing but still redraws below.
						if (code == 0) {
							List<Db_ghj_procress_record> mList = new ArrayList<Db_ghj_procress_record>();
							// Each getString, getJSONObject or getJSONArray throws JSONException
							// on a missing key; the page is added only after the loop, so one bad
							// item drops the whole page and pageindex does not advance.
							JSONArray arr = json.getJSONArray("list");
							for (int i = 0; i < arr.length(); i++) {
								Db_ghj_procress_record procressRecord = new Db_ghj_procress_record();
								List<String> imageList = new ArrayList<String>();
								JSONObject obj = arr.getJSONObject(i);
								String createtime = obj.getString("createtime");
								// The server's "details" field becomes the record's remarks.
								String remarks = obj.getString("details");
								String processName = obj
										.getString("processName");
								JSONObject objContent = obj
										.getJSONObject("dbAProject");
								JSONArray fileArr = obj.getJSONArray("filelist");
								// Only the file ids are kept, stored through setImagePath, and the
								// row adapter later passes them on as image ids.
								if (fileArr.length() > 0 && fileArr != null) {
									for(int j = 0; j < fileArr.length(); j++) {
										JSONObject fileObj = fileArr.getJSONObject(j);
										String fileId = fileObj.getString("id");
										imageList.add(fileId);
									}
								}
								String residentiaAddress = objContent
										.getString("residentiaAddress");
								String projectName = objContent
										.getString("projectName");
								String projectId = objContent
										.getString("projectId");
								String processid = objContent
										.getString("processid");
								processid = Sys.isCheckNull(processid);
								JSONObject objContentUser = obj
										.getJSONObject("dbAUser");
								String reportName = objContentUser
										.getString("name");
								procressRecord
										.setResidentiaAddress(residentiaAddress);
								procressRecord.setProjectName(projectName);
								procressRecord.setProjectId(projectId);
								procressRecord.setProcessid(processid);
								procressRecord.setCreatetime(createtime);
								procressRecord.setRemarks(remarks);
								procressRecord.setProcessName(processName);
								procressRecord.setReportName(reportName);
								procressRecord.setImagePath(imageList);
								mList.add(procressRecord);
							}
							// Advances even on a short or empty page, so the next request never
							// asks for a page already received.
							pageindex++;
							if (!isRefresh) {
								// With pagesize 10, a load-more returning 7 items appends them,
								// clears flag and turns off pull-up, so onLoadMore sends nothing
								// more; a page of 10 turns pull-up back on and sets flag for the
								// next page.
								if (mList.size() < pagesize) {
									reportList.addAll(mList);

									flag = false;
									ghj_process_listView
											.setPullLoadEnable(false);
								} else {
									reportList.addAll(mList);

									ghj_process_listView.setPullLoadEnable(true);
									flag = true;
								}
							} else {
								// On a refresh a short first page only turns off pull-up; a full
								// page turns it on so the user can load page 2.
								if (mList.size() < pagesize) {
									ghj_process_listView
											.setPullLoadEnable(false);
								} else {
									ghj_process_listView.setPullLoadEnable(true);
									flag = true;
								}
								reportList.addAll(mList);
							}
						} else if (code == 900) {
							showQuitWindow();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Sys.showToast("服务异常，数据解析错误");
				}
				// Runs after every success callback, including parse errors and nonzero codes, so
				// the adapter always redraws, the progress dialog always closes and a new
				// ShowPhotos is set each time.
				mAdapter.refresh(reportList);
				mAdapter.setShowImageI(new ShowPhotos());
				activity.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				super.onFailure(statusCode, headers, errorResponse, e);
				// Existing rows stay. A failed load-more may be pulled again.
				flag = true;
				mAdapter.refresh(reportList);
				Sys.showToast("网络异常，获取数据失败");
				activity.hideProgress();
			}
		};
	}

	private void initView(View view) {
		// An empty token is sent as is when none was ever stored.
		token = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).getString("token", "");
		// The fragment needs arguments; a missing "type" key reads as 0.
		type = this.getArguments().getInt("type");
		// Throws ClassCastException if the fragment is hosted by any other activity.
		activity = (ProcessReportingActivityNew) getActivity();
		ghj_process_listView = (XListView) view
				.findViewById(R.id.ghj_process_listView);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		reportList = new ArrayList<Db_ghj_procress_record>();
		images = new ArrayList<ImageView>();
		ghj_process_listView.setXListViewListener(this);
		// Pull-up loading stays off until a full page arrives.
		ghj_process_listView.setPullLoadEnable(false);
		ghj_process_listView.setFocusable(true);
		ghj_process_listView.setFocusableInTouchMode(true);
		mHandler = new Handler();
		// The adapter holds this same reportList object, so clear and addAll on it change the
		// adapter's data, and mAdapter.refresh then redraws.
		mAdapter = new ProcessReportListAdapter(reportList, getActivity());
		ghj_process_listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Turns off pull-up first, so no load-more can start while page 1 is loading.
		ghj_process_listView.setPullLoadEnable(false);
		reportList.clear();
		mAdapter.refresh(reportList);
		isRefresh = true;
		pageindex = 1;
		onLoad();
		getItem();
	}

	@Override
	public void onLoadMore() {
		// Set even when flag blocks the request, since the next response to arrive is a load-more
		// page either way.
		isRefresh = false;
		onLoad();
		// Only one load-more request is in flight at a time. flag is cleared here and set again
		// by a full page or a failure.
		if (flag == true) {
			flag = false;
			getItem();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Stops both pull indicators and stamps the header with the current local time to the
		// second.
		ghj_process_listView.stopRefresh();
		ghj_process_listView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ghj_process_listView.setRefreshTime(sdf.format(new Date()));
	}

	/**
	 * Shown for code 900; its only button dismisses the dialog and starts LoginActivity.
	 */
	private void showQuitWindow() {
		new AlertDialog.Builder(getActivity())
				.setTitle("退出")
				.setMessage("您的账号已在其他设备登录,请重新登录")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				}).show();
	}

	/**
	 * Connects the row adapter to the host; taps are ignored until setStartPhotoActivity has been
	 * called.
	 */
	class ShowPhotos implements ProcessReportListAdapter.ShowImageI {
		@Override
		public void showImage(int page, List<String> listId) {
			if (startPhotoActivity != null) {
				startPhotoActivity.startPhotoActivity(page, listId);
			}
		}
	}

	public interface StartPhotoActivity {
		public void startPhotoActivity(int page, List<String> listId);
	}
	
	public void setStartPhotoActivity(StartPhotoActivity startPhotoActivity) {
		this.startPhotoActivity = startPhotoActivity;
	}
	
}

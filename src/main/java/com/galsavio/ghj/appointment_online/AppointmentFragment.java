/*
 * Shows a paged, pull-to-refresh list of appointments in an XListView, loading one of two server
 * lists chosen by the "type" argument. onCreateView builds the response handler, then the view,
 * then sends the first request. Every later load goes through getItems, which sends token,
 * pageindex and pagesize to the endpoint for the type. The shared responseHandler parses each
 * reply, appends items to list, advances pageindex and sets pull-to-load and flag from the page
 * size, so refresh paths must reset list and pageindex to 1 before calling getItems. Tapping a row
 * opens one of two detail screens with request code 2, and a result of 2 reloads from page 1.
 */
package com.galsavio.ghj.appointment_online;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.ghjmobile.R;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_ghj_Appointment_listItem;
import com.galsavio.ghj.myappointment.MyAppointmentDetailActivity;
import com.galsavio.ghj.myappointment.MyAppointment_onlineListViewAdapter;
import com.galsavio.ghj.myappointment.ZiXunAppointmentDetailActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.view.XListView;
import com.loopj.android.http.RequestParams;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AppointmentFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * After each refresh call it reads the same list object as this fragment, so clearing list and
	 * then calling refresh empties the screen.
	 */
	private MyAppointment_onlineListViewAdapter adapter;
	private XListView listView;
	private Appointment_onlineActivity activity;
	private GHJServierPlatformApplication servierApplication;
	/**
	 * Rows from every page loaded so far. A row at view position p, after the header at 0, is
	 * list.get(p - 1).
	 */
	private List<Db_ghj_Appointment_listItem> list = null ;
	private String token;
	/**
	 * Items whose unit id equals this value open ZiXunAppointmentDetailActivity; all others open
	 * MyAppointmentDetailActivity.
	 */
	private String constructionounitid = "zzabcdef123456";
	/**
	 * 1-based page number for the next request. It is incremented after every reply with code 0,
	 * even an empty one, and reset to 1 by the refresh paths.
	 */
	private int pageindex = 1;
	/**
	 * Sent to the server and also used to decide whether more pages may exist: a reply with fewer
	 * than 10 items turns load-more off.
	 */
	private int pagesize = 10;
	/**
	 * True for a first load or a refresh, false for load-more. It is set before getItems and read
	 * by the response handler to choose how it updates pull-to-load.
	 */
	private boolean isRefresh = true;
	/**
	 * Gates load-more. It is cleared before each load-more request and set again when a full page
	 * arrives or the request fails.
	 */
	private boolean flag = true;
	/**
	 * Runs the 1 s delayed refresh and load-more work on the thread that created it in initView.
	 */
	private Handler mHandler;
	/**
	 * Holds the list kind from the arguments. GhjType.ZAIXIANYUYUE and GhjType.WODEYUYUE each pick
	 * an endpoint; any other value sends no request.
	 */
	private int type;


	/**
	 * One handler serves every request of this fragment, so replies from either endpoint go
	 * through the same parsing.
	 */
	private UMOJsonHttpResponseHandler responseHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 添加fragment的布局
		View view = inflater.inflate(R.layout.fragment_myappointment, null);
		
		servierApplication = GHJServierPlatformApplication.getInstance();
		
		// The handler must exist before initData sends the first request. initView must run before
		// initData because initData uses the activity field that initView sets.
		initHandler();
		initView(view);
		initData();
		return view;
	}

	private void initHandler() {
		// Acts on the reply code: 0 loads items, 900 shows the re-login dialog, and any other code
		// shows a network toast. A JSONException, including a missing key in any item, drops the
		// whole page and leaves pageindex and pull-to-load unchanged, but the adapter is still
		// refreshed.
		responseHandler = new UMOJsonHttpResponseHandler(this){
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				activity.hideProgress();
				super.onSuccess(statusCode, headers, response);
				List<Db_ghj_Appointment_listItem> mList = new ArrayList
						<Db_ghj_Appointment_listItem>();
				if (response != null) {
					try {
						int code = response.getInt("code");
						URI requestURI = getRequestURI();
						String url = requestURI.toString();
						if (code == 0) {
							JSONArray lists = null;
							
							// Each endpoint uses a different key for its items array, so the
							// request URL picks the key. A URL matching neither leaves lists null,
							// and the empty-list toast is shown.
							if (url.contains(Url.onlineList)) {
								lists = response.getJSONArray("reservationlist");
							}
							else if (url.contains(Url.myOnlineList)) {
								lists = response.getJSONArray("list");
							}
							if (lists != null && lists.length() > 0) {
								for (int i = 0; i < lists.length(); i++) {
									JSONObject item = (JSONObject) lists.get(i);
									Db_ghj_Appointment_listItem listItem = new Db_ghj_Appointment_listItem(
											item.getString("projectName"), 
											item.getString("id"), 
											item.getString("hostdepartment"), 
											item.getString("timeofappointment"), 
											item.getString("processid"), 
											item.getString("processname"), 
											item.getString("designInstitutename"), 
											item.getString("designInstitutephone"), 
											item.getString("nodeName"), 
											item.getString("status"), 
											item.getString("taskid"), 
											item.getString("username"), 
											item.getString("userphone"), 
											item.getString("createtime"), 
											item.getString("constructionounitid"));
									mList.add(listItem);
								}
							}else{
								Sys.showToast("没有预约消息");
							}
							// Advances even when the page was empty, so the next load-more asks
							// for the following page.
							pageindex++;
							// Load-more with pagesize 10: a page of 7 items is appended, load-more
							// is turned off and flag stays false, so later pulls send nothing. A
							// page of 10 items is appended and reopens load-more with flag true.
							if (!isRefresh) {
								if (mList.size() < pagesize) {
									list.addAll(mList);
									listView.setPullLoadEnable(false);
									flag = false;
								} else {
									list.addAll(mList);
									listView.setPullLoadEnable(true);
									flag = true;
								}
							} else {
								// A refresh sets pull-to-load the same way; a full page opens
								// load-more again.
								if (mList.size() < pagesize) {
									listView.setPullLoadEnable(false);
								} else {
									listView.setPullLoadEnable(true);
									flag = true;
								}
								list.addAll(mList);
							}
						}
						else if (code == 900) {
							showQuitWindow();
						}
						else {
							Sys.showToast("网络异常，请稍后重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs for every reply, including error codes, so after any response the adapter
				// shows the current list.
				adapter.refresh(list);
				activity.hideProgress();
			}
			
			// Resets flag so a new pull can request the same page again, since pageindex is not
			// advanced on failure.
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				flag = true;
				activity.hideProgress();
				Sys.showToast("登录失败，请检查网络！");
			}
		};
	}

	private void initData() {
		// Reads the list kind that Appointment_onlineActivity sets through setArguments.
		type = getArguments().getInt("type");
		activity.dialog_hint.setText("加载中...");
		activity.showProgress();
		// Replaces the list created in initView. The adapter keeps the earlier list until the
		// first reply calls adapter.refresh(list).
		list = new ArrayList<Db_ghj_Appointment_listItem>();
		// Reads the token saved under "userInfo". An absent token gives an empty string, which
		// goes through Sys.isCheckNull before it is sent.
		token = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).getString(
				"token", "");
		RequestParams params = new RequestParams();
		params.add("token", Sys.isCheckNull(token));
		params.add("pageindex", pageindex+"");
		params.add("pagesize", pagesize+"");
		UMOHttpService.stop(getActivity(), false);
		// The first load asks for page 1 because pageindex starts at 1 and isRefresh starts true.
		if (type == GhjType.ZAIXIANYUYUE) {
			UMOHttpService.get(Url.onlineList, params, responseHandler);
		}else if (type == GhjType.WODEYUYUE) {
			UMOHttpService.get(Url.myOnlineList, params, responseHandler);
		}
	}

	private void initView(View view) {
		activity = (Appointment_onlineActivity) getActivity();
		listView = (XListView) view.findViewById(R.id.ghj_myappointment_listView);
		listView.setXListViewListener(this);
		// Load-more stays off until a reply brings a full page.
		listView.setPullLoadEnable(false);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		list = new ArrayList<Db_ghj_Appointment_listItem>();
		adapter = new MyAppointment_onlineListViewAdapter(list, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the list header
				if (arg2==0) {
					return;
				}
				// Compares the tapped item's unit id with constructionounitid to choose the detail
				// screen. Both branches pass the same token, reservation id, task id, status and
				// type.
				if (list.get(arg2 - 1).getConstructionounitid().equals(constructionounitid)) {
					Intent intent = new Intent(getActivity(), ZiXunAppointmentDetailActivity.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("token", token);
				 	String reservationid = list.get(arg2-1).getId();
				 	String status = list.get(arg2-1).getStatus();
				 	String taskid = list.get(arg2-1).getTaskid();
				 	bundle.putString("reservationid", reservationid);
				 	bundle.putString("taskid", taskid);
				 	bundle.putString("status", status);
				 	bundle.putInt("type", type);
				 	intent.putExtras(bundle);
				 	// Request code 2 is matched in onActivityResult to reload the list.
				 	startActivityForResult(intent,2);
				}else {
					Intent intent = new Intent(getActivity(), MyAppointmentDetailActivity.class);
				 	Bundle bundle = new Bundle();
				 	bundle.putString("token", token);
				 	String reservationid = list.get(arg2-1).getId();
				 	String status = list.get(arg2-1).getStatus();
				 	String taskid = list.get(arg2-1).getTaskid();
				 	bundle.putString("reservationid", reservationid);
				 	bundle.putString("taskid", taskid);
				 	bundle.putString("status", status);
				 	bundle.putInt("type", type);
				 	intent.putExtras(bundle);
				 	startActivityForResult(intent,2);
				}
			}

		});

		mHandler = new Handler();

	}

	@Override
	public void onClick(View arg0) {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from a detail screen reloads. The list is emptied on screen first, so
		// old rows are not shown while page 1 loads.
		if (requestCode==2 && resultCode==2) {
			activity.dialog_hint.setText("加载中...");
			activity.showProgress();
			list.clear();
			adapter.refresh(list);
			pageindex = 1;
			isRefresh = true;
			getItems();
		}
	}

	@Override
	public void onRefresh() {

		activity.dialog_hint.setText("加载中...");
		activity.showProgress();
		// Load-more is off during the refresh; the reply reopens it only if it brings a full page.
		listView.setPullLoadEnable(false);
		// After a 1 s delay, list is cleared and pageindex reset to 1 before getItems, because the
		// handler appends to list and sends the current pageindex.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				adapter.refresh(list);
				isRefresh = true;
				pageindex = 1;
				onLoad();
				getItems();
			}
		}, 1000);
	}
	
	/**
	 * Called by Appointment_onlineActivity when its request code 1 returns result 1. It takes the
	 * same steps as onRefresh but without the delay.
	 */
	public void refreshList() {
		activity.dialog_hint.setText("加载中...");
		activity.showProgress();
		list.clear();
		adapter.refresh(list);
		isRefresh = true;
		pageindex = 1;
		onLoad();
		getItems();
	}

	@Override
	public void onLoadMore() {
		// Delayed by 1 s like onRefresh. isRefresh is set false so the reply appends and sets
		// load-more from the page size.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = false;
				onLoad();
				if (flag) {
					// Cleared before the request so repeated pulls send at most one request until
					// a full page or a failure re-sets it.
					flag = false;
					getItems();
				}
			}
		}, 1000);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listView.setRefreshTime(sdf.format(new Date()));
	}
	
	/**
	 * Builds the request from the current token, pageindex and pagesize, so callers must set
	 * pageindex and isRefresh first. A type other than the two list kinds sends nothing.
	 */
	public void getItems() {
		RequestParams params = new RequestParams();
		params.add("token", Sys.isCheckNull(token));
		params.add("pageindex", pageindex+"");
		params.add("pagesize", pagesize+"");
		UMOHttpService.stop(getActivity(), false);
		if (type == GhjType.ZAIXIANYUYUE) {
			UMOHttpService.get(Url.onlineList, params, responseHandler);
		}else if (type == GhjType.WODEYUYUE) {
			UMOHttpService.get(Url.myOnlineList, params, responseHandler);
		}
	}
	
	/**
	 * Shown for reply code 900. Confirming dismisses the dialog and starts LoginActivity without
	 * finishing this activity.
	 */
	private void showQuitWindow() {  
        new AlertDialog.Builder(getActivity())  
            .setTitle("退出")  
            .setMessage("您的账号已在其他设备登录,请重新登录")  
            .setNegativeButton("确定", new DialogInterface.OnClickListener() {  
                  
                public void onClick(DialogInterface dialog,  
                        int which) {  
                    dialog.dismiss();  
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
                }  
            })  
            .show();  
    } 
	
}

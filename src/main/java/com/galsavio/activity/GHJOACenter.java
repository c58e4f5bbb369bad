/*
 * Runs the main menu screen: it builds a grid of feature tiles from the account saved in the
 * "userInfo" preferences and a server status lookup, then sends taps on those tiles to other
 * screens. A bound MessageService pushes notice updates through mHandler, which sets the marquee
 * title, the unread badge and a system notification. The fields title and recordid are shared by
 * that push path, the marquee click, the flag-driven reset in onResume and onPause, and the
 * mark-as-read request. A second path checks for a newer app version at startup and downloads the
 * package on a worker thread in down(). It reports progress through downloadHandler and the
 * progress dialog, then passes the finished file to the installer through installHandler.
 */
package com.galsavio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.elrivo.message.annonce.MessageNociceGgActivity;
import com.elrivo.message.notice.MessageNociceActivity;
import com.galsavio.ghj.appointment_online.Appointment_onlineActivity;
import com.galsavio.ghj.banshizhinan.BanshizhinanNewActivity;
import com.galsavio.ghj.personal.PersonalActivity;
import com.galsavio.ghj.processReporting.ProcessReportingActivityNew;
import com.galsavio.ghj.progressQuery.ProjectQueryActivity;
import com.galsavio.http.MessageService;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.Icon;
import com.galsavio.login.LoginActivity;
import com.galsavio.notice.NoticeRegisterActivity;
import com.galsavio.table.CommonFormActivity;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.zaixianbanli.ZaiXianBLActivity;
import com.loopj.android.http.RequestParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GHJOACenter extends Activity{
	
	private Context mContext;
	private GridView grid_view;
	private OaCentetAdapter mAdapter = null;
	private ArrayList<Icon> mData = null;
	/**
	 * Id of the newest pushed notice, set by mHandler and sent as "recordid" when marking it read;
	 * redMessage skips the request while it is null or empty.
	 */
	private String recordid = "";
	/**
	 * Static so the static NotificationClickReceiver can set it to 2 when the notification is
	 * tapped; onResume or onPause then clears the unread state once and puts it back to 1.
	 */
	public static int flag = 1;
	private NotificationManager nManager = null;
	/**
	 * Defaults until a queryStatus reply arrives: initData treats useable "2" as a disabled
	 * account, and registerstatus "2" does not end with "1", so a logged-in user gets the full
	 * menu unless the reply says otherwise.
	 */
	private String useable="1";
	private String registerstatus="2";
	private SharedPreferences sp = null;
    private String username;
    private String userid;
    private String password;
    private LinearLayout messageLin;
    private TextView marqueeTv;
    private TextView tvUserName;
    private com.galsavio.application.GHJServierPlatformApplication servierApplication;
	private UMOJsonHttpResponseHandler responseHandler;
	/**
	 * Marquee text of the newest notice; the string "0" means no pending notice, and the click
	 * listener and mHandler both test for it.
	 */
	private String title = "0";
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Creates responseHandler before anything can send a request with it, including the status
		// query that onResume sends right after onCreate.
		initHandler();
		bindService();
		// Set before initView, which passes mContext to the adapter.
		mContext = this;
		initView();
		initCheckVersion();
	}

	private void initView() {
		servierApplication = com.galsavio.application.GHJServierPlatformApplication.getInstance();
		servierApplication.addActivity(this);
		marqueeTv = (TextView) findViewById(R.id.marqueeTv);
		tvUserName = (TextView) findViewById(R.id.username);
		messageLin = (LinearLayout) findViewById(R.id.main_linear2);
		nManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		username = sp.getString("usernames", "");
		userid=sp.getString("userid","");
        password=sp.getString("password", "");
        // Starts empty; tiles only appear once initData runs from onResume, either directly or
        // after the queryStatus reply.
        mData = new ArrayList<Icon>();
        marqueeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing while no notice is pending; otherwise it marks recordid read, opens
				// the notice list, zeroes the badge, resets the marquee and removes every
				// notification this app posted.
				if (!title.equals("0")) {
					RequestParams params = new RequestParams();
					// 公告编号
					params.add("recordid",recordid);
					UMOHttpService.get(Url.sendHasRed, params, responseHandler);
					Intent intent = new Intent(GHJOACenter.this,MessageNociceActivity.class);
					startActivity(intent);
					cleanNumber();
					title = "0";
					marqueeTv.setText("暂无最新通知");
					nManager.cancelAll();
				}
			}
		});
		grid_view = (GridView) findViewById(R.id.gridView1);
		mAdapter = new OaCentetAdapter(mData, mContext);
		grid_view.setAdapter(mAdapter);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                 // Routing compares the tile label, so each label here must match, character for
                 // character, the one added in initData or showNoLogin.
                 String item = mData.get(position).getiName();
                 if (mData.size()>0||mData!=null) {
					Intent intent= new Intent();
					if (item.equals("咨询预约")) {
						intent.setClass(GHJOACenter.this, Appointment_onlineActivity.class);
					}else if(item.equals("进度查询")){
						intent.setClass(GHJOACenter.this, ProjectQueryActivity.class);
					}else if(item.equals("办事指南")){
						intent.setClass(GHJOACenter.this, BanshizhinanNewActivity.class);
						// "办事指南" and "常用表格" both open their screen with extra "id" set to "0".
						Bundle extras = new Bundle();
						extras.putString("id", "0");
						intent.putExtras(extras);
						
					}else if(item.equals("过程上报")){
						intent.setClass(GHJOACenter.this, ProcessReportingActivityNew.class);
					}else if (item.equals("公示登记")) {
						intent.setClass(GHJOACenter.this, NoticeRegisterActivity.class);
					}else if(item.equals("消息通知")){
						intent.setClass(GHJOACenter.this, MessageNociceActivity.class);
						 // Opening the notice list from the tile also clears the badge, marks the
						 // current notice read and cancels notifications, as the marquee click
						 // does.
						 cleanNumber();
						 title = "0";
						marqueeTv.setText("暂无最新通知");
						 redMessage();
						 nManager.cancelAll();
					}else if(item.equals("个人中心")){
						intent.setClass(GHJOACenter.this, PersonalActivity.class);
					}else if(item.equals("常用表格")){
						intent.setClass(GHJOACenter.this, CommonFormActivity.class);
						Bundle extras = new Bundle();
						extras.putString("id", "0");
						intent.putExtras(extras);
					}else if(item.equals("消息公告")){
						intent.setClass(GHJOACenter.this, MessageNociceGgActivity.class);
					}else if(item.equals("退出")){
						// Returns early so the blank intent is not started; the dialog handles the
						// exit.
						exit();
						return;
					}else if(item.equals("在线申报")){
						// With no stored user name this tile leads to the login screen instead.
						if (Sys.isNull(username)) {
							intent.setClass(GHJOACenter.this, LoginActivity.class);
						}else {
							intent.setClass(GHJOACenter.this,  ZaiXianBLActivity.class);
						}
					}
					startActivity(intent);
                  }
             }
        });
	}
	/**
	 * The "确定" button is set as the negative button and calls servierApplication.onTerminate();
	 * "取消" only dismisses.
	 */
	private void exit() {
		new AlertDialog.Builder(this)
	      .setTitle("退出")
	      .setMessage("您确定要退出吗")
	      .setNegativeButton("确定", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	              dialog.dismiss();
	              servierApplication.onTerminate();
	              
	          }
	      })
	      .setPositiveButton("取消", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int whichButton) {

	              dialog.dismiss();
	          }
	      })
	      .show();
		
	}

	/**
	 * Rebuilds mData from scratch in four cases. No user name gives the public tiles, and useable
	 * "2" gives a dialog plus the public tiles. registerstatus ending in "1" gives the 5 public
	 * tiles plus "个人中心" and "咨询预约", 7 in all. Otherwise the message bar is shown with all 11
	 * tiles.
	 */
	private void initData() {
		mData.clear();
		username = sp.getString("usernames", "");
		if (Sys.isNotNull(username)) {
			tvUserName.setText("欢迎您，"+sp.getString("usernames", ""));
		}
		//无用户名即未登录
		if (Sys.isNull(username)) {
			showNoLogin();
		}else if (useable.equals("2") ) {
			Sys.showDialog(GHJOACenter.this, "该账号已被禁用，请重新登录", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GHJOACenter.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			// The disabled-account case still builds the public menu behind the dialog.
			showNoLogin();
			
		}else if (registerstatus.endsWith("1")) {
			//已登录需判断是否注册认证
			showNoLogin();
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_gerenzhongxin), "个人中心"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_zaixianyuyue), "咨询预约"));
		}else {
			messageLin.setVisibility(View.VISIBLE);
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_zaixianyuyue), "咨询预约"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_zaixianbanshi), "在线申报"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_jinduchaxun), "进度查询"));		
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_guochengshangbao), "过程上报"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_gongshidengji), "公示登记"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_banshizhinan), "办事指南"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_table), "常用表格"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_xiaoxitongzhi), "消息通知"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_xiaoxigonggao), "消息公告"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.icon_gerenzhongxin), "个人中心"));
			mData.add(new Icon(getResources().getDrawable(R.drawable.tuichu), "退出"));
		}
	}

	/**
	 * Appends rather than replaces, so callers must clear mData first, as initData does.
	 */
	private void showNoLogin() {
		//未登录时隐藏消息栏，只显示公共菜单
		messageLin.setVisibility(View.GONE);
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_zaixianbanshi), "在线申报"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_banshizhinan), "办事指南"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_xiaoxigonggao), "消息公告"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_table), "常用表格"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.tuichu), "退出"));
	}
    //初始化Handler，返回response消息
	private void initHandler() {
		// One handler serves both the status query and the mark-read requests; onSuccess tells
		// them apart by the request URI.
		responseHandler = new UMOJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				String uri = getRequestURI().toString();
				// If the reply lacks "obj", the previous useable and registerstatus are kept and
				// the menu is still rebuilt and refreshed.
				if (uri.contains(Url.queryStatus)) {
					//根据账号状态刷新菜单
					JSONObject jsonObj = response.optJSONObject("obj");
					try {
						if (jsonObj != null) {
							// getString throws JSONException when a key is missing, and the catch
							// then skips the rebuild entirely.
							useable = jsonObj.getString("useable");
							registerstatus = jsonObj.getString("registerstatus");
						}
						initData();
						mAdapter.refresh(mData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}else if(response != null){
					try {
						int code = response.getInt("code");
						if (code == 0) {
							title = "0";
							marqueeTv.setText("暂无最新通知");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				if (!GHJOACenter.this.url.contains(Url.loginLog)) {
					Sys.showToast("请检查网络是否连接！！！");
				}
			}
		};
	}

	/**
	 * Puts a Messenger wrapping mHandler in the bind intent so the service can post notice updates
	 * here; BIND_AUTO_CREATE starts the service if it is not running. Updates arrive through the
	 * Messenger, which is why conn's callbacks are empty.
	 */
	private void bindService() {
		Intent startIntent = new Intent(this, MessageService.class);
		Messenger messenger = new Messenger(mHandler);
		startIntent.putExtra("messenger", messenger);
		bindService(startIntent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bind made in onCreate.
		unbindService(conn);
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}
	};

	/**
	 * Reads "title", "recordid" and "num" from each message. A num other than "0" sets the badge
	 * on every "消息通知" tile, and a title other than "0" also posts a system notification. For
	 * example, title "0" with num "3" resets the marquee, shows badge 3 and posts nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			title = Sys.isCheckNull(data.getString("title"));
			recordid = data.getString("recordid");
			String num = data.getString("num");
			if (title.equals("0")) {
				marqueeTv.setText("暂无最新通知");
				if (!num.equals("0")) {
					for (int i = 0; i < mData.size(); i++) {
						if (mData.get(i).getiName().equals("消息通知")) {
							mData.get(i).setNum(num);
						}
					}
					mAdapter.refresh(mData);
				}
			} else {
				marqueeTv.setText(title);
				if (!num.equals("0")) {
					
					for (int i = 0; i < mData.size(); i++) {
						if (mData.get(i).getiName().equals("消息通知")) {
							mData.get(i).setNum(num);
						}
					}
					mAdapter.refresh(mData);
				}
				send();
			}
		}

	};

	/**
	 * 清空消息通知的未读数
	 */
	public void cleanNumber() {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getiName().equals("消息通知")) {
				mData.get(i).setNum("0");
			}
		}
		mAdapter.refresh(mData);
	}

	@SuppressLint("NewApi")
	public void send (){
		    Intent clickIntent = new Intent(mContext, NotificationClickReceiver.class); 
		    // The request code is seconds since the epoch, so notices sent in different seconds
		    // get separate PendingIntents, while two in the same second share one, which
		    // FLAG_UPDATE_CURRENT updates.
		    int requestCode = (int)(System.currentTimeMillis()/1000); 
		    PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 
		            requestCode, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			Notification.Builder mBuilder = new Notification.Builder(this);
			  mBuilder.setAutoCancel(true)
		        .setTicker("消息通知")
		        .setSmallIcon(R.drawable.logo)
		        .setContentTitle("你有一条新消息")
		        .setContentText(title)
		        .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent);
			  Notification notification = mBuilder.build();
		    // The fixed id 2 makes each new notice replace the previous one rather than stack.
		    nManager.notify(2, notification); 


	}
	@Override
	protected void onResume() {
		super.onResume();
		username = sp.getString("usernames", "");
		if (Sys.isNull(username)) {
			initData();
		}else {
			RequestParams params = new RequestParams();
			params.add("accout", username);
			UMOHttpService.post(Url.queryStatus, params, responseHandler);
		}
		// Consumes the flag set by the notification tap: clears the badge and marquee, marks the
		// notice read, then sets flag back to 1 so this runs once.
		if(flag==2){
			Log.i("lqj", "------无公告信息-----");
			cleanNumber();
			title = "0";
			marqueeTv.setText("暂无最新通知");
			redMessage();
			
			flag = 1;
		}
	}

	/**
	 * GETs sendHasRed for the current notice; the reply goes to responseHandler's non-status
	 * branch, which resets the marquee on code 0.
	 */
	private void redMessage() {
		if (recordid!=null && !recordid.isEmpty()) {
			RequestParams params = new RequestParams();
			// 公告编号
			params.add("recordid",recordid);
			UMOHttpService.get(Url.sendHasRed, params, responseHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same reset as in onResume; whichever runs first handles the tap and puts flag back to 1,
		// so the other skips it.
		if(flag==2){
			Log.i("lqj", "------无公告信息-----");
			cleanNumber();
			title = "0";
			marqueeTv.setText("暂无最新通知");
			redMessage();
			
			flag = 1;
		}
	}

	/**
	 * Static so the system can create it from the notification's broadcast without any activity
	 * instance.
	 */
	public static class NotificationClickReceiver extends BroadcastReceiver{  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	flag = 2;
			// NEW_TASK is required because a receiver's context is not an activity.
			Intent intents = new Intent(context, MessageNociceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intents);
	    }  
	}

	// 更新
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the cancel listener on the main thread, read by the download loop on the worker
	 * thread and by installHandler.
	 */
	Boolean threadStop = false;
	private int verCode = 0;
	private String verName = "";
	private Properties props;
	private String appid;
	/**
	 * Holds the update URL from the version reply; the url parameters of down and MyDwLoadThread
	 * hide this field.
	 */
	String url = "";

	String msg = "";
	String pakeName = "";

	/**
	 * Sends the version name, the appid from the loaded properties and the version code;
	 * versionHandler decides whether to offer an update.
	 */
	private void initCheckVersion() {
		verName = Sys.getVerName(this);// 版本名称
		verCode = Sys.getVerCode(this);//版本号
		props = Sys.loadProperties(this);
		appid = props.getProperty("appid",""); //应用id
		RequestParams params = new RequestParams();
		params.add("appversion", Sys.isCheckNull(verName));// 版本名称
		params.add("appid", Sys.isCheckNull(appid));// 应用id
		params.add("verCode", verCode + "");
		UMOHttpService.get(Url.genxinBaseUrl + Url.getUplevelApk, params,
				versionHandler);

	}

	/**
	 * Offers the update only when "success" is true and "url" is non-empty, and stores "msg" and
	 * "appname" for the dialog and the download.
	 */
	UMOJsonHttpResponseHandler versionHandler = new UMOJsonHttpResponseHandler(
			this) {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			super.onSuccess(statusCode, response);
			if (response != null) {
				GHJOACenter.this.url = response.optString("url");
				msg = response.optString("msg");
				boolean success = response.optBoolean("success");
				pakeName = response.optString("appname");
				if (success && Sys.isNotNull(GHJOACenter.this.url)) {
					showUpdateDialog();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
		}

	};

	/**
	 * No overrides, so sendloginLog's replies get only the base handler's behaviour.
	 */
	UMOJsonHttpResponseHandler loginLogHandler = new UMOJsonHttpResponseHandler(
			this) {

	};

	private void showUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Each "&" in the server message becomes a line break, so "a&b" shows as two lines.
		msg = msg.replace("&", "\n");
		alert.setTitle("软件版本升级")
				.setMessage(msg)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Downloads from Url.downApk, saving under the "appname" from the reply.
						downloadApk(Url.downApk, pakeName);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

	HttpURLConnection conn1 = null;

	/**
	 * Runs on the worker thread. It POSTs a form body of appid, account and username, and only on
	 * HTTP 200 does it show the dialog and save the body under oadownloads. It then asks
	 * installHandler to install the file. Any exception dismisses the dialog.
	 */
	public void down(String url, String appname) {
		try {
			threadStop = false;
			String usetname = "";
			props = Sys.loadProperties(this);
			appid = props.getProperty("appid", "");
			String username = sp.getString("usernames", "");
			URL newUrl = new URL(url);
			conn1 = (HttpURLConnection) newUrl.openConnection();
			String cookie = "";
			// 设置Cookie
			conn1.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
			conn1.setConnectTimeout(5 * 1000);
			conn1.setRequestMethod("POST");
			// 设置是否使用缓存
			conn1.setDoOutput(true);
			conn1.setUseCaches(false);
			conn1.setInstanceFollowRedirects(true);
			// 建立连接
			conn1.connect();
			// 开始向服务器发送数据
			StringBuffer params = new StringBuffer();
			DataOutputStream outs = new DataOutputStream(
					conn1.getOutputStream());
			params.append("appid").append("=").append(appid).append("&")
					.append("account").append("=").append(usetname)
					.append("&").append("username").append("=").append(username);
			byte[] bypes = params.toString().getBytes();
			// Reading the response code after the write sends the request and waits for the reply.
			outs.write(bypes);
			// 获取文件大小
			int lenghtOfFile = conn1.getContentLength();
			Log.i("sf", "响应码：" + conn1.getResponseCode());
			if (conn1.getResponseCode() == HttpURLConnection.HTTP_OK) {
				android.os.Message msg = new android.os.Message();
				downloadHandler.sendMessage(msg);
				File localdir = new File(Environment.getExternalStorageDirectory()
						+ "/oadownloads");
				if (!localdir.exists()) {
					localdir.mkdir();
				}
				// An existing file with the same name is deleted so the download starts from an
				// empty file.
				File localfile = resolveDownloadFile(localdir, appname);
				// 保存文件
				if (localfile.exists()) {
					localfile.delete();
				} 
					FileOutputStream f = new FileOutputStream(localfile);
					InputStream in = conn1.getInputStream();
					byte[] buffer1 = new byte[1024];
					int len1 = 0;
					long total = 0;
					// Stops at end of stream or once the cancel listener sets threadStop.
					while ((len1 = in.read(buffer1)) != -1 && !threadStop) {
						total += len1;
						// total is a long, so total*100 cannot overflow an int. For example,
						// 512000 of 2048000 bytes gives 25. An unknown length (-1) keeps the
						// progress at 0.
						progresslen = "" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0);
						try {
							// The dialog is created on the main thread by downloadHandler, so it
							// may still be null during the first reads; the catch absorbs that.
							mProgressDialog.setProgress(Integer
									.parseInt(progresslen));
							Log.i("upload", "应用更新中..." + progresslen + "%");
						} catch (Exception e) {
							e.printStackTrace();
						}
						f.write(buffer1, 0, len1);
					}
					android.os.Message msg2 = new android.os.Message();
					msg2.obj = appname;
					
					// Posted even after a cancel; installHandler checks threadStop before doing
					// anything.
					installHandler.sendMessage(msg2);
					in.close();
					f.flush();
					f.close();
				conn1.disconnect();
				// A cancelled download leaves a partial file, so it is removed here.
				if (threadStop && localfile.exists()) {
					localfile.delete();
				}
			}
		} catch (Exception e) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			e.printStackTrace();
		}
	}
	private String progresslen = "0";

	/**
	 * Rejects names whose canonical path leaves dir. For example, "../x.apk" resolves outside
	 * oadownloads and throws an IOException, which down's catch turns into dismissing the dialog.
	 */
	private static File resolveDownloadFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	@SuppressLint("HandlerLeak")
	Handler installHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!threadStop) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				String filename = (String) msg.obj;
				String fileName = Environment.getExternalStorageDirectory() + "/oadownloads/" + filename;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showDialog(0);
			mProgressDialog.setProgress(Integer.parseInt(progresslen));
		}
	};

	/**
	 * Runs down off the main thread, since Android rejects network calls on the main thread.
	 */
	public void downloadApk(String url, String appname) {
		new Thread(new MyDwLoadThread(url, appname)).start();
	}

	private final class MyDwLoadThread implements Runnable {
		String url = "";
		String appname = "";

		public MyDwLoadThread(String url, String appname) {
			this.url = url;
			this.appname = appname;
		}

		public void run() {
			try {
				down(url, appname);
			} catch (Exception e) {
				Log.i("sf", e.getMessage());
				Log.i("sf", "线程下载时，出现异常");
			}
		}
	}

	/**
	 * Sets threadStop, disconnects to end a blocked read, then finishes the activity.
	 */
	public class DownloadCancelListener implements
			DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.i("sf", "进度条取消监听事件");
			threadStop = true;
			if (conn1 != null) {
				conn1.disconnect();
			}
			finish();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is handled; the max of 100 matches the percent scale that down computes.
		switch (id) {
		case 0:
			try {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("文件下载中");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100); // 设置进度条最大值
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog
						.setOnCancelListener(new DownloadCancelListener());
				mProgressDialog.show();
				return mProgressDialog;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Back always opens the exit dialog and consumes the key; other keys use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else
			back = super.onKeyDown(keyCode, event);
		return back;
	}
	/**
	 * Sends the stored user id, name and password to Url.loginLog, with replies going to
	 * loginLogHandler.
	 */
	private void sendloginLog() {
	        RequestParams params = new RequestParams();
	        params.add("userid", userid);
	        params.add("username", username);
	        params.add("password", password);

	        UMOHttpService.get(Url.loginLog, params, loginLogHandler);
	}

}

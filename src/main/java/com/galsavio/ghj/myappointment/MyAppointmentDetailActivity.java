/*
 * Shows one appointment's details and its handling history, and lets the user book it again,
 * cancel it or end it. onCreate builds the response handler first, then binds the views, then
 * reads the intent extras and sends the detail request. Every server reply arrives in that one
 * shared handler, which picks a branch by the URL the request went to. The detail reply fills the
 * text views, keeps an appointment object and a node id for the rebook screen, and builds the
 * history rows. The cancel and end dialogs send their own requests through the same handler, and
 * on success both set result 2 and close the screen.
 */
package com.galsavio.ghj.myappointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_Appointment_again;
import com.galsavio.ghj.domain.Db_ghj_HuiFu;
import com.galsavio.ghj.domain.Db_unit_user;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情页面
 */
public class MyAppointmentDetailActivity extends GhjOAActivity{
	
	/**
	 * Shared by the detail, cancel and end requests; onSuccess tells them apart by request URL, so
	 * it must exist before initData sends the first request.
	 */
	private UMOJsonHttpResponseHandler responseHandler;
	
	private GHJServierPlatformApplication servierApplication;

	private TextView yy_project;
	private TextView yy_shixiang;
	private TextView yy_person;
	private TextView yy_person_phone;
	private TextView yy_time;
	private TextView sjy_person;
	private TextView sjy_person_phone;
	
	private Button yuyue_submit;
	private Button yuyue_cancle;
	private Button yuyue_over;
	
	private Typeface tf;
	private List<Db_ghj_HuiFu> huifuList;
	private LinearLayout lin_huifu;

	private List<Db_unit_user> unitUserList;

	private ScrollView scrollview;

	private LinearLayout unitUserLayout;

	private String token;

	private String status;

	private String reservationid;

	private String taskid;

	/**
	 * Appointment time from the detail reply, sent back unchanged when ending the appointment;
	 * stays empty until that reply is parsed.
	 */
	private String time = "";
	
	/**
	 * Node id taken from the detail reply and passed on to the rebook screen.
	 */
	private String nodeid;
	
	/**
	 * Together with YIQUEREN, the only status values for which the cancel button can be shown.
	 */
	final private String TUIHUI = "退回";
	final private String YIQUEREN = "已确认";
	
	/**
	 * Built from the detail reply and handed to the rebook screen; null until that reply succeeds.
	 */
	private Db_Appointment_again appointment;
	
	/**
	 * Compared with GhjType.WODEYUYUE to decide whether cancel is offered.
	 */
	private int type = 0;

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.yyyb_detail);
		servierApplication = GHJServierPlatformApplication.getInstance();
		// Must run before initData, which sends the detail request with responseHandler.
		initHandler();
		initViews();
		initData();
	}

	private void initViews() {

		//设置标题内容
		ghj_title.setText("预约详情");
		yy_project=(TextView) findViewById(R.id.yy_project);
		yy_project.setFocusable(true);
		yy_shixiang=(TextView) findViewById(R.id.yy_shixiang);
		yy_person=(TextView) findViewById(R.id.yy_person);
		yy_person_phone=(TextView) findViewById(R.id.yy_person_phone);
		sjy_person=(TextView) findViewById(R.id.sjy_person);
		sjy_person_phone=(TextView) findViewById(R.id.sjy_person_phone);
		yy_time=(TextView) findViewById(R.id.yy_time);
		yuyue_submit=(Button) findViewById(R.id.yuyue_submit);
		yuyue_cancle=(Button) findViewById(R.id.yuyue_cancle);
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		unitUserLayout=(LinearLayout) findViewById(R.id.lin_unituser);
		yuyue_over=(Button) findViewById(R.id.yuyue_over);
		yuyue_submit.setOnClickListener(this);
		yuyue_cancle.setOnClickListener(this);
		yuyue_over.setOnClickListener(this);
		lin_huifu=(LinearLayout) findViewById(R.id.lin_huifu);
		// Both lists start empty; each successful detail reply appends its records to huifuList.
		huifuList=new ArrayList<Db_ghj_HuiFu>();
		unitUserList=new ArrayList<Db_unit_user>();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//获取详情跳转后的数据
		Intent intent =getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply these extras; status in particular is compared below with no null
		// check.
		token = bundle.getString("token");
		reservationid = bundle.getString("reservationid");
		taskid = bundle.getString("taskid");
		status = bundle.getString("status");
		type = bundle.getInt("type");

		//判断是否可以再次预约
		if(Sys.isNull(taskid)){
			yuyue_submit.setVisibility(View.GONE);
			yuyue_over.setVisibility(View.GONE);
		}else{
			yuyue_submit.setVisibility(View.VISIBLE);
			yuyue_over.setVisibility(View.VISIBLE);
		}
		
		//判断是否可以取消预约
		if(status.equals(TUIHUI)||status.equals(YIQUEREN)){
			//只有我的预约可以取消
			if(type==GhjType.WODEYUYUE){
				yuyue_cancle.setVisibility(View.VISIBLE);
			}else{
				yuyue_cancle.setVisibility(View.GONE);
			}
		}else{
			yuyue_cancle.setVisibility(View.GONE);
		}

		// Requests the details by token and reservation id; the progress dialog opened below is
		// closed by whichever handler callback runs.
		RequestParams params = new RequestParams();
		params.add("token",Sys.isCheckNull(token));
		params.add("reservationid", Sys.isCheckNull(reservationid));
		UMOHttpService.get(Url.onlineDetail, params, responseHandler);
		dialog_hint.setText("加载中...");
		showProgress();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Passes the loaded appointment (null if loading failed), task id, node id and a fixed
		// status "0"; request code 1 lets onActivityResult recognise the reply.
		if(view==yuyue_submit){
			Intent intent=new Intent(MyAppointmentDetailActivity.this,MyAgainAppointmentActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("data", appointment);
			bundle.putString("taskId", this.taskid);
			bundle.putString("status", "0");
			bundle.putString("nodeid", this.nodeid);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}else if(view==yuyue_cancle){
			showCancle();
		}else if(view==yuyue_over){
			showOver();
		}

	}
	
	/**
	 * 再次预约成功返回后关闭此页面
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only result code 1 from the rebook screen closes this one, passing up result 2, the same
		// code the cancel and end branches set.
		if(requestCode==1&&resultCode==1){
			this.setResult(2);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//设置网络请求的handler
	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The request URL decides which of the three reply branches runs.
				String url = getRequestURI().toString();
				hideProgress();
				if (url.contains(Url.onlineDetail)) {
					if (response != null) {
						try {
							int code = response.getInt("code");
							// Code 0 fills the screen, 900 opens the re-login dialog, and any
							// other code only shows a toast.
							if (code == 0) {
								JSONObject obj = response.getJSONObject("list");
								// Kept apart from the appointment object because showOver sends it
								// back.
								time = Sys.isCheckNull(obj.getString("timeofappointment"));
								appointment=new Db_Appointment_again();
								appointment.setProjectName(obj.getString("projectName"));
								appointment.setApplicationContent(obj.getString("nodeName"));
								appointment.setAppointTime(obj.getString("timeofappointment"));
								appointment.setDesignerName(obj.getString("designInstitutename"));
								appointment.setDesignerPhone(obj.getString("designInstitutephone"));
								appointment.setMainOffice(obj.getString("hostdepartment"));
								appointment.setOperatorName(obj.getString("adminName"));
								appointment.setOperatorPhone(obj.getString("adminPhone"));
								yy_project.setText(obj.getString("projectName"));
								nodeid=obj.getString("nodeid");
								yy_shixiang.setText(obj.getString("nodeName"));
								yy_person.setText(obj.getString("username"));
								yy_person_phone.setText(obj.getString("userphone"));
								sjy_person.setText(obj.getString("designInstitutename"));
								sjy_person_phone.setText(obj.getString("designInstitutephone"));
								yy_time.setText(obj.getString("timeofappointment"));
								JSONArray array = obj.getJSONArray("runTaskResult");
								for(int i = 0;i<array.length();i++){
									Db_ghj_HuiFu db_ghj_HuiFu = new Db_ghj_HuiFu();
									JSONObject obj_huifu = (JSONObject) array.get(i);
									// Only entries with a non-empty "varibles" array become
									// history rows; others are skipped.
									JSONArray variables = obj_huifu.getJSONArray("varibles");
									if(variables!=null&&variables.length()>0){
										// endtime is taken as epoch milliseconds and formatted as
										// yyyy-MM-dd HH:mm:ss in the device's default time zone.
										long endtime = obj_huifu.getLong("endtime");
										Timestamp ts = new Timestamp(endtime);
										db_ghj_HuiFu.setHuifu_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts));
										db_ghj_HuiFu.setDeal_person(obj_huifu.getString("name"));
										for(int j = 0;j<variables.length();j++){
											JSONObject obj_huifu_attr = (JSONObject)variables.get(j);
											String key = obj_huifu_attr.getString("variablekey");
											String value = obj_huifu_attr.getString("varibalevalue");
											// Only the "status" and "details" keys are read and
											// other keys are ignored; if a key repeats, its last
											// value wins.
											if(key.equals("status")){
												db_ghj_HuiFu.setHuifu_status(value);
											}else if(key.equals("details")){
												db_ghj_HuiFu.setHuifu_content(value);
											}
										}
										huifuList.add(db_ghj_HuiFu);
									}
								}
							}else if(code==900){
								showQuitWindow();
							}else{
								Sys.showToast("网络异常，获取数据失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Runs for every detail reply, including error codes and a null body, so the
					// history area always shows the current contents of huifuList.
					createLayout(huifuList);
				}else if(url.contains(Url.compleTask)){
					if(response!=null){
						try {
							String desc = response.getString("desc");
							// Success is judged only by the desc text being 任务完成; any other text
							// leaves the screen open without a message.
							if(desc.equals("任务完成")){
								Sys.showToast("结束预约完成");
								setResult(2);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else if(url.contains(Url.finishTask)){
					if(response!=null){
						try {
							int code = response.getInt("code");
							// Code 0 closes the screen with result 2; any other code shows a
							// failure toast and keeps it open.
							if(code==0){
								Sys.showToast("取消预约完成");
								setResult(2);
								finish();
							}else{
								Sys.showToast("取消预约失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Closes the progress dialog whichever of the three requests failed.
				hideProgress();
				Sys.showToast("请检查网络后重试！");
			}
		};
	}


	/**
	 * 创建回复记录布局
	 * @param records
	 */
	private void createLayout(List<Db_ghj_HuiFu> records) {
		// Clears existing rows first, so the layout shows exactly the given list.
		lin_huifu.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i = 0;i<records.size();i++){
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.huifu_content_item, null);//取得新添布局
			//初始化View
			TextView huifu_time_title = (TextView) view.findViewById(R.id.huifu_time_title);
			TextView deal_person_title = (TextView) view.findViewById(R.id.deal_person_title);
			TextView huifu_status_title = (TextView) view.findViewById(R.id.huifu_status_title);
			TextView huifu_content_title = (TextView) view.findViewById(R.id.huifu_content_title);

			TextView huifu_time = (TextView) view.findViewById(R.id.huifu_time);
			TextView deal_person = (TextView) view.findViewById(R.id.deal_person);
			TextView huifu_status = (TextView) view.findViewById(R.id.huifu_status);
			TextView huifu_content = (TextView) view.findViewById(R.id.huifu_content);

			String status = records.get(i).getHuifu_status();
			// Records whose status is one of the three booking states get submitter labels, and
			// all others get reply labels; status must be non-null because equals is called on it.
			if(status.equals("首次预约")||status.equals("重新预约")||status.equals("结束预约")){
				huifu_time_title.setText("提交时间");
				deal_person_title.setText("预约人");
				huifu_status_title.setText("预约状态");
				huifu_content_title.setText("预约内容");
			}else{
				huifu_time_title.setText("回复时间");
				deal_person_title.setText("办理人");
				huifu_status_title.setText("回复状态");
				huifu_content_title.setText("回复内容");
			}

			//设置数据
			huifu_time.setText(records.get(i).getHuifu_time());
			deal_person.setText(records.get(i).getDeal_person());
			huifu_status.setText(records.get(i).getHuifu_status());
			huifu_content.setText(records.get(i).getHuifu_content());
			lin_huifu.addView(view);
		}
	}

	/**
	 * Rebuilds the contact rows from scratch, one inflated item per entry showing its name and
	 * phone.
	 */
	private void createUnitLayout(List<Db_unit_user> unitUserList) {
		unitUserLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i = 0;i<unitUserList.size();i++){
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ghj_unituser_item, null);//取得新添布局
			//初始化条目元素
			TextView unitName = (TextView) view.findViewById(R.id.dw_lianxiren);
			TextView unitPhone = (TextView) view.findViewById(R.id.dw_lianxiren_phone);
			//设置数据
			unitName.setText(unitUserList.get(i).getUnitName());
			unitPhone.setText(unitUserList.get(i).getUnitPhone());
			unitUserLayout.addView(view);
		}
	}

	@SuppressWarnings("deprecation")
	private void showQuitWindow() {
		// Shown for reply code 900; confirming opens the login screen.
		new AlertDialog.Builder(this)
				.setTitle("退出").setMessage("您的账号已在其他设备登录,请重新登录")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MyAppointmentDetailActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}).show();
	}

	/**
	 * The negative button, labelled 确定, sends the cancel request; the positive button, 返回, only
	 * closes the dialog.
	 */
	private void showCancle(){
		new AlertDialog.Builder(this)
		.setTitle("取消预约").setMessage("您确定要取消预约吗")
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RequestParams params = new RequestParams();
				// Cancel is keyed by the reservation id under "id", not by the task id.
				params.add("id", Sys.isCheckNull(reservationid));
				UMOHttpService.stop(getApplicationContext(),false);
				UMOHttpService.get(Url.finishTask, params, responseHandler);
			}
		}).setPositiveButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).show();
	}
	
	/**
	 * Confirming sends the task id, status "1" and the stored appointment time; the compleTask
	 * branch of the handler processes the reply.
	 */
	private void showOver(){
		new AlertDialog.Builder(this)
		.setTitle("结束预约").setMessage("您确定要结束预约吗")
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RequestParams params = new RequestParams();
				params.add("taskId", Sys.isCheckNull(taskid));
				params.add("status", "1");
				params.add("timeofappointment", time);
				UMOHttpService.get(Url.compleTask, params, responseHandler);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).show();
	}
}

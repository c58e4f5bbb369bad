/*
 * Runs one screen where a signed-in user either books an appointment for a project or sends a
 * consultation to a service window, depending on which project is picked. onCreate builds the
 * response handler first and then requests the reservation missions; that one handler serves every
 * request and routes each reply by the request URL it carries. The missions reply fills dataList
 * and nodeList, then starts the window request, and refreshUI preselects the first project.
 * Choosing a project switches between the consultation and appointment panels, setting
 * companymissionid and projectid, while the condition spinner sets nodeId and rebuilds the
 * condition checkboxes. The submit button sends either zixunSubmit or submit, based on isZiXun,
 * and a success reply closes the screen with result 1.
 */
package com.galsavio.ghj.appointment_online;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.banshizhinan.BanshizhinanNewActivity;
import com.galsavio.ghj.domain.Db_ChuangKou;
import com.galsavio.ghj.domain.Db_ghj_Appointment_data;
import com.galsavio.ghj.domain.Db_ghj_Appointment_data_node;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.spinner.SpinnerPopWindow;
import com.galsavio.tool.Constant;
import com.galsavio.tool.CustomDialog;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.LoadAndOpenPdf;
import com.galsavio.tool.MIME_MapTable;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IAppointment_onlineActivity extends GhjOAActivity {

	// 咨询类项目的单位id
	private final static String COMPANYID = "zzabcdef123456";

	private List<Db_ghj_Appointment_data> dataList = null;// 实体类
	private List<Db_ghj_Appointment_data_node> nodeList = null;// 方案条件列表实体类
	private HashMap<String, Object> projectSelect = null;
	private String projectid = "";// 项目名称id
	private String nodeId = "";// 方案条件id
	private String companymissionid = "";// 预约任务id

	private LinearLayout nodelistLayout;// 方案条件控件
	private TextView ziXunTiShi;// 咨询提示
	private TextView text_hint_number;// 咨询内容字数提示
	private TextView text_hint_number_yuyue;// 预约内容字数提示
	private RelativeLayout rel_top;//获得焦点的布局
	/**
	 * mSpinerPopWindow lists project names and is built in refreshUI; mSpinerPopWindowBanshi lists
	 * service windows and is built in refreshWindowUI. Each is null until its reply arrives.
	 */
	private SpinnerPopWindow mSpinerPopWindow, mSpinerPopWindowBanshi;//下拉控件的框
	private TextView banshizhinan;// 查看线上办事指南
	private EditText lianxidianhua;// 联系电话布局
	private TextView shejiyuanlianxiren;// 设计院联系人布局
	private TextView shejiyuanlianxirenPhone;// 设计院联系人电话布局
	private AlertDialog.Builder datetimepicterBuilder = null;// 时间选择控件
	private View timedateLinerLayout = null;
	private DatePicker datePicker = null;
	private TimePicker timePicker = null;
	private RelativeLayout qiwangshijian_layout;// 期望时间所在的布局
	/**
	 * Names that can still be added as extra contacts: showDialog shrinks this array when a name
	 * is picked, and removing a contact row appends the name again.
	 */
	private String[] unitUserArr;// 责任人
	private boolean flag = true;// 判断是否有责任人信息
	private LinearLayout new_add_layout;// 添加的责任人信息
	private TextView unitAdd;// 添加选择的责任人
	/**
	 * unitUserInfo holds every contact from the company user list; unitUserInfoSubmit holds only
	 * the contacts currently chosen, each as a map with the keys "unitname" and "unitphone".
	 */
	private List<Map<String, String>> unitUserInfo;// 责任人电话和用户名
	private List<Map<String, String>> unitUserInfoSubmit;
	private GHJServierPlatformApplication servierApplication;
	private UMOJsonHttpResponseHandler responseHandler;
	private TextView projectName;// 项目名称布局
	private TextView projectWindow;// 窗口名称布局
	private TextView timeEt;
	private TextView time_qiwang;
	private TextView lianxiren;
	private TextView zhubankeshi;
	private TextView jingbanren_text;
	private TextView jingbanrendianhua_text;
	private View zixun_project;// 选择项目为咨询项目
	private LinearLayout yuyue_project;// 选择项目为预约项目
	private LinearLayout lin_shejiyuan;// 设计院联系人布局
	private Typeface iconfont;
	private Button submit;
	private Spinner shenqingneirong;// 申请内容

	private TextView ed_zixunneirong;// 咨询项目内容
	private TextView ed_zixunneirong_yuyue;// 预约项目内容
	private TextView main_title;// title
	private TextView rightTv;// 咨询确定按钮
	private LinearLayout back;// 返回按钮
	private TextView backText;// 返回按钮
	private TextView ghj_yangbiao;// 样表下载

	private boolean isZiXun = true;// 是否为咨询
	private String username = "";
	private String orgid = "";// 受理窗口id
	private String ziXunContent = "";// 咨询提交内容
	private String token = "";
	/**
	 * Upper limit on the character counts for the consultation and appointment text boxes. Their
	 * watchers compare against it, and going past it only shows a toast.
	 */
	private int numberTotal = 200;
	private String currentContent = "";
	private int numberTotalYuyue = 200;
	private String currentContentYuyue = "";
	private LinearLayout viewline;
	private boolean isAllowEmpty = false;// 不是方案条件中指定的就要验证设计院联系人和电话不能为空
	private int timeFlag = 0;// 1为预约时间，2为期望日期
	private List<Db_ChuangKou> listWindow;//初始化窗口的集合
	private HashMap<String, Boolean> boolList = null;//方案中条件是否选中集合

	/**
	 * Both dismiss listeners put the down arrow back on the project name field. Only the first one
	 * is attached, and only to the project popup.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setTextImage(R.drawable.icon_down);
		}
	};
	
	private PopupWindow.OnDismissListener dismissListenerWindow = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setTextImage(R.drawable.icon_down);
		}
	};


	/**
	 * Handles a pick in the project popup by switching the whole form between the consultation and
	 * appointment layouts. position indexes dataList directly, because refreshUI builds the popup
	 * labels in dataList order.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mSpinerPopWindow.dismiss();
			String projectNameStr = dataList.get(position).getProjectname();
			projectName.setText(projectNameStr);
			// The project type is looked up by name, so if two projects share a name, the first
			// one with COMPANYID decides the result.
			if (!isZiXunProject(projectNameStr)) {
				selectShenqing(projectNameStr);// 为申请服务添加点击时间的数据
				zixun_project.setVisibility(View.GONE);
				yuyue_project.setVisibility(View.VISIBLE);
				isZiXun = false;
			} else {
				zixunCompanymissionid(projectNameStr);// 为受理窗口添加点击时间的数据
				zixun_project.setVisibility(View.VISIBLE);
				yuyue_project.setVisibility(View.GONE);
				ziXunTiShi.setText(getResources().getString(R.string.zixun1) + projectNameStr + getResources().getString(R.string.zixun2));
				isZiXun = true;
			}
		}
	};
	
	/**
	 * Handles a pick in the window popup. orgid comes from the last window whose name equals the
	 * pick, so when names repeat the later entry wins.
	 */
	private AdapterView.OnItemClickListener itemClickListenerWindow = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mSpinerPopWindowBanshi.dismiss();
			String projectWindowNameStr = listWindow.get(position).getCk_name();
			projectWindow.setText(projectWindowNameStr);
			for (Db_ChuangKou chuangKou : listWindow) {
				if (projectWindowNameStr.equals(chuangKou.getCk_name())) {
					orgid = chuangKou.getCk_id();
				}
			}
		}
	};

	/**
	 * Shows the project popup under the name field at the same width, and turns the arrow to point
	 * up until dismissListener sets it back.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ghj_appointment_name_spinner:
				if (projectName != null) {
					mSpinerPopWindow.setWidth(projectName.getWidth());
					mSpinerPopWindow.showAsDropDown(projectName);
				}
				setTextImage(R.drawable.icon_up);
				break;
			}
		}
	};
	/**
	 * Shows the window popup under the window field. It gets no dismiss listener, so its arrow
	 * image is never changed.
	 */
	private View.OnClickListener clickListenerWindow = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ghj_zhubankeshi:
				if (projectWindow != null) {
					mSpinerPopWindowBanshi.setWidth(projectWindow.getWidth());
					mSpinerPopWindowBanshi.showAsDropDown(projectWindow);
				}
				break;
			}
		}
	};


	/**
	 * The order here matters. initHandler must run first because initData sends its request with
	 * responseHandler. initData only starts the request, so the views that initView binds are in
	 * place before its reply is handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_appointment_fragment);
		servierApplication = GHJServierPlatformApplication.getInstance();
		initHandler();
		initData();
		initView();
	}

	/**
	 * Asks for the user list of the signed-in user's company and stores the saved user name so
	 * that reply can find that user's own entry.
	 */
	private void getDanWUser() {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		username = sp.getString("usernames", "");
		RequestParams params = new RequestParams();
		params.add("token", Sys.isCheckNull(token));
		UMOHttpService.get(Url.getUserByComany, params, responseHandler);

	}


	/**
	 * Creates the empty collections the missions reply fills, then shows the loading hint from the
	 * base activity and requests the reservation missions with the saved token. An empty token is
	 * sent when none is stored.
	 */
	private void initData() {
		dataList = new ArrayList<Db_ghj_Appointment_data>();
		nodeList = new ArrayList<Db_ghj_Appointment_data_node>();
		projectSelect = new HashMap<String, Object>();
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		token = sp.getString("token", "");
		dialog_hint.setText("加载中...");
		showProgress();
		RequestParams params = new RequestParams();
		params.add("token", Sys.isCheckNull(token));
		UMOHttpService.get(Url.getReservationMission, params, responseHandler);
	}
	
	/**
	 * Resets listWindow and requests the service windows with no parameters. It is called only
	 * from the missions reply, so this list is loaded after the projects.
	 */
	private void initWindow(){
		listWindow = new ArrayList<Db_ChuangKou>();
		RequestParams params = new RequestParams();
		UMOHttpService.get(Url.getBanshichuangkou, params, responseHandler);
	}
	
	// 增加额外责任人联系信息
	private void initAddLayout(String dwUsername, int id) {
		LinearLayout views = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ghj_danwei_lianxiren, null);
		views.setId(id);
		TextView appoint_unit = (TextView) views.findViewById(R.id.appoint_unit);// 用户名称
		EditText appoint_unit_phone = (EditText) views.findViewById(R.id.ghj_appointment_lianxidianhua_edit);// 用户电话
		TextView unitRemove = (TextView) views.findViewById(R.id.unit_remove);// 删除按钮
		unitRemove.setTypeface(iconfont);
		String unit_phone = findPhoneBy(dwUsername);// 通过用户名找到电话
		appoint_unit_phone.setText(unit_phone);// 放置电话和名称
		appoint_unit.setText(dwUsername);
		// The remove button carries the contact name in its content description, so the shared
		// click code knows which entry to delete.
		unitRemove.setContentDescription(dwUsername);
		unitRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String unitname = view.getContentDescription().toString();
				boolean isSuccess = deleteUnit(unitname);// 清除集合里的数据
				view.setVisibility(View.GONE);// 隐藏按钮
				if (isSuccess) {
					// Removes the button's grandparent, which depends on the button sitting two
					// levels below the inflated row. The name goes back to the end of unitUserArr
					// so it can be picked again; for example, ["C","B"] becomes ["C","B","A"].
					ViewParent vp = view.getParent().getParent();
					new_add_layout.removeView((View) vp);// 删除布局
					String[] newArr = new String[unitUserArr.length + 1];
					for (int i = 0; i < unitUserArr.length; i++) {
						newArr[i] = unitUserArr[i];
					}
					newArr[unitUserArr.length] = unitname;
					unitUserArr = newArr;
				}
			}
		});
		new_add_layout.addView(views);
		// Keeps this contact's phone in unitUserInfoSubmit the same as whatever is typed in the
		// row.
		appoint_unit_phone.addTextChangedListener(new GhjTextWatcher(dwUsername) {});// 监听输入框

	}

	/**
	 * 
	 * @Description 通过名称找到联系人电话
	 * @param dwUsername
	 * @return String
	 */
	private String findPhoneBy(String dwUsername) {
		// Checks every contact rather than stopping at the first match, so a name that appears
		// twice adds both maps to the submit list and returns the last phone found. An unknown
		// name returns "".
		String phone = "";
		for (int i = 0; i < unitUserInfo.size(); i++) {
			if (unitUserInfo.get(i).get("unitname").equals(dwUsername)) {
				phone = unitUserInfo.get(i).get("unitphone");
				unitUserInfoSubmit.add(unitUserInfo.get(i));
			}
		}
		return phone;
	}

	/**
	 * One handler serves every request on this screen. Each reply is routed by the text of its
	 * request URI. Codes 900 and 1000 are handled first for any reply, before the type of reply is
	 * checked.
	 */
	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(IAppointment_onlineActivity.this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String url = this.getRequestURI().toString();
				try {
					int code = response.getInt("code");
					// Code 900 means, from the dialog text, that the account has logged in on
					// another device. Code 1000 shows the server's desc text. Both end the
					// handling here, and a reply without a code only logs the exception and
					// carries on.
					if (code == 900) {
						showQuitWindow();
						hideProgress();
						return;
					} else if (code == 1000) {
						String desc = response.getString("desc");
						Sys.showToast(desc);
						hideProgress();
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (url.contains(Url.getReservationMission)) {
					if (response != null) {
						try {
							JSONArray list = response.getJSONArray("list");
							if (list != null && list.length() > 0) {
								// The project field becomes clickable only once there is at least
								// one mission, and the window list is requested only in that case.
								projectName.setOnClickListener(clickListener);
								initWindow();
								JSONArray reservationservice = response.getJSONArray("reservationservice");
								for (int i = 0; i < list.length(); i++) {
									JSONObject obj = list.getJSONObject(i);
									JSONArray nodeliseArr = obj.getJSONArray("nodelist");
									String companyid = obj.getString("companyid");
									// A consultation project keeps only its name, company id and
									// record id; its node list is not read.
									if (companyid.equals(COMPANYID)) {
										Db_ghj_Appointment_data projectItem = new Db_ghj_Appointment_data();
										projectItem.setProjectname(obj.getString("projectname"));
										projectItem.setCompanyid(obj.getString("companyid"));
										projectItem.setId(obj.getString("id"));
										dataList.add(projectItem);
										// 将服务和Db_ghj_Appointment_data的对象添加到projectSelect这个map中
										projectSelect.put(obj.getString("projectname"), dataList);
									} else {
										// An appointment project with no node list is dropped, so
										// it never reaches the popup.
										if (nodeliseArr == null || nodeliseArr.length() == 0) {
											continue;
										} else {
											List<HashMap<String, String>> nodelist = new ArrayList<HashMap<String, String>>();
											for (int k = 0; k < nodeliseArr.length(); k++) {
												JSONObject obj01 = nodeliseArr.getJSONObject(k);
												HashMap<String, String> nodeliseItem = new HashMap<String, String>();
												// The key names are kept as the later code reads
												// them: "nodeName" holds the item's value, and
												// selectShenqing shows that value as the spinner
												// label.
												nodeliseItem.put("nodeId", obj01.getString("name"));
												nodeliseItem.put("nodeName", obj01.getString("value"));
												nodelist.add(nodeliseItem);
											}
											Db_ghj_Appointment_data item = new Db_ghj_Appointment_data(obj.getString("projectname"), obj.getString("projectid"), obj.getString("id"), nodelist, obj.getString("adminName"), obj.getString("adminPhone"), obj.getString("hostdepartment"), obj.getString("companyname"), obj.getString("companyid"));
											dataList.add(item);
											// 将服务和Db_ghj_Appointment_data的对象添加到projectSelect这个map中
											projectSelect.put(obj.getString("projectname"), dataList);
										}
									}

								}
								// Each reservation service becomes a Db_ghj_Appointment_data_node
								// whose name is matched against the spinner label. Its childList
								// names become the condition checkboxes.
								for (int j = 0; j < reservationservice.length(); j++) {
									JSONObject obj = reservationservice.getJSONObject(j);
									JSONArray arr = obj.getJSONArray("childList");
									List<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();
									for (int i = 0; i < arr.length(); i++) {
										HashMap<String, String> childListItem = new HashMap<String, String>();
										JSONObject obj01 = arr.getJSONObject(i);
										childListItem.put("childId", obj01.getString("id"));
										childListItem.put("childName", obj01.getString("name"));
										childList.add(childListItem);
									}
									Db_ghj_Appointment_data_node item = new Db_ghj_Appointment_data_node(obj.getString("id"), obj.getString("name"), childList);
									nodeList.add(item);
								}
								// If parsing throws partway through, refreshUI is skipped and
								// whatever entries were added so far stay in dataList.
								refreshUI();
							} else {
								hideProgress();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (url.contains(Url.compileReservation)) {
					hideProgress();
					Sys.showToast("预约成功");
					setResult(1);
					finish();
				} else if (url.contains(Url.submitZiXun)) {
					hideProgress();
					Sys.showToast("提交成功");
					setResult(1);
					finish();
				} else if (url.contains(Url.getUserByComany)) {
					if (response != null) {
						unitUserInfo = new ArrayList<Map<String, String>>();
						unitUserInfoSubmit = new ArrayList<Map<String, String>>();
						try {
							JSONArray listUnit = response.getJSONArray("list");
							// The array is sized one less than the list, which leaves room for
							// every name except the signed-in user's own entry. That entry is
							// filled into the main contact fields, not the picker.
							unitUserArr = new String[listUnit.length() - 1];
							if (listUnit.length() > 0 && listUnit != null) {
								int k = 0;
								for (int i = 0; i < listUnit.length(); i++) {
									JSONObject obj = listUnit.getJSONObject(i);
									HashMap<String, String> unituser = new HashMap<String, String>();
									String unitname = Sys.isCheckNull(obj.getString("name"));
									String unitphone = Sys.isCheckNull(obj.getString("phone"));
									unituser.put("unitname", unitname);
									unituser.put("unitphone", unitphone);
									unitUserInfo.add(unituser);
									String unitUsername = Sys.isCheckNull(obj.getString("name"));
									if (username.equals(unitUsername)) {
										lianxiren.setText(unitname);
										lianxidianhua.setText(unitphone);
										// The main contact phone box is tied to the user's own
										// entry in unitUserInfoSubmit, so any edit there changes
										// the submitted phone.
										lianxidianhua.addTextChangedListener(new GhjTextWatcher(obj.getString("name")));
										unitUserInfoSubmit.add(unituser);
									} else {
										unitUserArr[k] = Sys.isCheckNull(obj.getString("name"));
										k++;
									}
								}
							} else {
								// With no company users, flag stays false and onClick never opens
								// the contact picker.
								flag = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Sys.showToast("网络异常，请重试!");
							hideProgress();
						}
					}
				}else if(url.contains(Url.getBanshichuangkou)){
					try {
						int code = response.getInt("code");
						if(code == 0){
							JSONArray array = response.getJSONArray("obj");
							if(array != null && array.length() > 0){
								projectWindow.setOnClickListener(clickListenerWindow);
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									String orgName = obj.getString("orgName");
									String orgId = obj.getString("orgId");
									Db_ChuangKou chuangKou = new Db_ChuangKou();
									chuangKou.setCk_id(orgId);
									chuangKou.setCk_name(orgName);
									listWindow.add(chuangKou);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					refreshWindowUI();
				}
				// Every reply type that does not return early ends by hiding the progress dialog.
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				String url = this.getRequestURI().toString();
				if (url.contains(Url.getReservationMission)) {
					Sys.showToast("获取数据失败，请重试！");
				} else if (url.contains(Url.compileReservation)) {
					Sys.showToast("预约失败，请稍后重试！");
				}
				hideProgress();
			}

		};
	}

	/**
	 * Preselects the first project in dataList and sets up the form for its type, just as a pick
	 * from the popup would. The popup is then built from the project names in dataList order. With
	 * no projects, it shows a toast and leaves the field unclickable.
	 */
	private void refreshUI() {
		if (dataList != null && dataList.size() != 0) {
			List<String> projectNameList = new ArrayList<String>();
			for (int i = 0; i < dataList.size(); i++) {
				projectNameList.add(dataList.get(i).getProjectname());
			}
			projectName.setText(projectNameList.get(0));
			if (isZiXunProject(projectNameList.get(0))) {
				zixunCompanymissionid(projectNameList.get(0));// 为受理窗口添加点击时间的数据
				zixun_project.setVisibility(View.VISIBLE);
				yuyue_project.setVisibility(View.GONE);
				ziXunTiShi.setText(getResources().getString(R.string.zixun1) + projectNameList.get(0) + getResources().getString(R.string.zixun2));
				isZiXun = true;
			} else {
				selectShenqing(projectNameList.get(0));// 为申请服务添加点击时间的数据
				zixun_project.setVisibility(View.GONE);
				yuyue_project.setVisibility(View.VISIBLE);
				isZiXun = false;
			}
			mSpinerPopWindow = new SpinnerPopWindow(IAppointment_onlineActivity.this, projectNameList, itemClickListener);
			mSpinerPopWindow.setOnDismissListener(dismissListener);
		} else {
			Sys.showToast("当前无项目可预约");
			projectName.setClickable(false);
		}
	}
	
	/**
	 * Preselects the first window and sets orgid from it, so a consultation can be sent without
	 * opening the popup. When names repeat, the last window with that name supplies orgid.
	 */
	private void refreshWindowUI() {
		if (listWindow != null && listWindow.size() != 0) {
			List<String> projectWindowNameList = new ArrayList<String>();
			for (int i = 0; i < listWindow.size(); i++) {
				projectWindowNameList.add(listWindow.get(i).getCk_name());
			}
			projectWindow.setText(projectWindowNameList.get(0));
			mSpinerPopWindowBanshi = new SpinnerPopWindow(IAppointment_onlineActivity.this, projectWindowNameList, itemClickListenerWindow);
			for (Db_ChuangKou chuangKou : listWindow) {
				if (projectWindowNameList.get(0).equals(chuangKou.getCk_name())) {
					orgid = chuangKou.getCk_id();
				}
			}
		} else {
			projectWindow.setClickable(false);
		}
	}

	/**
	 * Replaces the condition checkboxes with one per child name. It resets boolList so that key
	 * "isCheck"+i starts false for row i; for three children the keys are isCheck0 to isCheck2.
	 * Calling it with an empty list clears both the rows and boolList.
	 */
	private void initNodelistLayout(List<String> child) {
		nodelistLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		boolList = new HashMap<String, Boolean>();
		for (int i = 0; i < child.size(); i++) {
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ghj_nodelist_item, null);
			TextView tv = (TextView) view.findViewById(R.id.nodeListName);
			CheckBox check = (CheckBox) view.findViewById(R.id.nodelistCheckbox);
			check.setContentDescription("isCheck" + i);
			boolList.put("isCheck" + i, false);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checkbox's content description is its boolList key, so each tick updates
					// only that row's entry.
					String checked = buttonView.getContentDescription().toString();
					Iterator<String> iter = boolList.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						if (checked.equals(key)) {
							if (isChecked) {
								boolList.put(key, true);
							} else {
								boolList.put(key, false);
							}
						}
					}
				}

			});
			tv.setText(child.get(i));
			nodelistLayout.addView(view);
		}
	}

	private void initView() {

		// Giving the top layout focus at start keeps the focus off the text boxes when the screen
		// opens.
		rel_top = (RelativeLayout) findViewById(R.id.rel_top);
		rel_top.setFocusable(true);
		rel_top.setFocusableInTouchMode(true);
		rel_top.requestFocus();
		banshizhinan = (TextView) findViewById(R.id.tv_banshizhinan);
		ziXunTiShi = (TextView) findViewById(R.id.zixuntishi);
		nodelistLayout = (LinearLayout) findViewById(R.id.nodeList01);
		new_add_layout = (LinearLayout) findViewById(R.id.new_add_layout);
		jingbanren_text = (TextView) findViewById(R.id.ghj_appointment_jingbanren_text);
		jingbanrendianhua_text = (TextView) findViewById(R.id.ghj_appointment_jingbanrendianhua_text);
		back = (LinearLayout) findViewById(R.id.ghj_head_back);
		backText = (TextView) findViewById(R.id.ghj_head_theme_Back_id);
		main_title = (TextView) findViewById(R.id.ghj_head_center_title_text);
		rightTv = (TextView) findViewById(R.id.ghj_head_rightTv);
		lin_shejiyuan = (LinearLayout) findViewById(R.id.lin_shejiyuan);

		main_title.setText("办理咨询预约");
		
		Typeface iconfont01 = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		backText.setTypeface(iconfont01);
		// The back, confirm, date fields, guide, sample and submit views all send their clicks to
		// this activity's onClick.
		back.setOnClickListener(this);
		rightTv.setOnClickListener(this);

		timeEt = (TextView) findViewById(R.id.ghj_appointment_yuyueshijian_edit);
		timeEt.setOnClickListener(this);// 预约时间控件
		time_qiwang = (TextView) findViewById(R.id.ghj_appointment_qiwangriqi_edit);
		time_qiwang.setOnClickListener(this);//期望日期

		banshizhinan.setOnClickListener(this);// 办事指南
		viewline = (LinearLayout) findViewById(R.id.view6);
		qiwangshijian_layout = (RelativeLayout) findViewById(R.id.ghj_appointment_qiwangriqi_layout);
		submit = (Button) findViewById(R.id.anjuanview_submit);

		projectName = (TextView) findViewById(R.id.ghj_appointment_name_spinner);
		submit.setOnClickListener(this);

		shenqingneirong = (Spinner) findViewById(R.id.ghj_appointment_shenqingneirong_spinner);
		zhubankeshi = (TextView) findViewById(R.id.ghj_appointment_zhubankeshi_tv);
		lianxiren = (TextView) findViewById(R.id.ghj_appointment_lianxiren_spinner);
		lianxidianhua = (EditText) findViewById(R.id.ghj_appointment_lianxidianhua_edit);
		shejiyuanlianxiren = (TextView) findViewById(R.id.ghj_appointment_designInstitutename_edit);
		shejiyuanlianxirenPhone = (TextView) findViewById(R.id.ghj_appointment_designInstitutePhone_edit);
		ed_zixunneirong = (TextView) findViewById(R.id.ed_zixunneirong);
		// This font is separate from the one used on the header back icon. It is kept in iconfont
		// because each contact row's remove button uses it as well.
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont2/iconfont.ttf");
		unitAdd = (TextView) findViewById(R.id.unit_add);
		unitAdd.setTypeface(iconfont);
		ghj_yangbiao = (TextView) findViewById(R.id.ghj_yangbiao);
		ghj_yangbiao.setOnClickListener(this);

		zixun_project = findViewById(R.id.zixun_project);
		yuyue_project = (LinearLayout) findViewById(R.id.yuyue_project);
		

		projectWindow = (TextView) findViewById(R.id.ghj_zhubankeshi);
		
		text_hint_number = (TextView) findViewById(R.id.text_hint_number);
		text_hint_number_yuyue = (TextView) findViewById(R.id.text_hint_number_yuyue);
		ed_zixunneirong_yuyue = (TextView) findViewById(R.id.ed_zixunneirong_yuyue);
		ed_zixunneirong_yuyue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The counter shows "length/200" while the text is within the limit. Past the limit,
			// each edit shows a toast and the counter keeps its last value.
			@Override
			public void afterTextChanged(Editable s) {
				currentContentYuyue = ed_zixunneirong_yuyue.getText().toString();
				if (currentContentYuyue.length() > numberTotalYuyue) {
					Sys.showToast(getApplicationContext(), "您输入的内容已经超过最大限制字数了");
				} else {
					text_hint_number_yuyue.setText(currentContentYuyue.length() + "/" + numberTotalYuyue);
				}
			}
		});
		ed_zixunneirong.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				currentContent = ed_zixunneirong.getText().toString();
				if (currentContent.length() > numberTotal) {
					Sys.showToast(getApplicationContext(), "您输入的内容已经超过最大限制字数了");
				} else {
					text_hint_number.setText(currentContent.length() + "/" + numberTotal);
				}
			}
		});
	}

	/**
	 * Handles clicks on all the views registered in initView. Both date fields open the same
	 * picker, and timeFlag records which field gets the result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_banshizhinan:
			Intent intent = new Intent(this, BanshizhinanNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", "0");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ghj_head_back:
			finish();
			break;
		case R.id.ghj_appointment_yuyueshijian_edit:
			timeFlag = 1;
			startDiaLog();
			break;
		case R.id.ghj_appointment_qiwangriqi_edit:
			timeFlag = 2;
			startDiaLog();
			break;
		case R.id.ghj_yangbiao:
			downLoadYangBiao(v);
			break;
		case R.id.ghj_appointment_lianxiren_spinner:
			// 如果用户选择责任人
			if (flag) {
				showDialog();
			}
			break;
		case R.id.anjuanview_submit:// 预约操作
			if (!isZiXun) {
				submit();
			} else {
				zixunSubmit();
			}
			break;
		}
	}

	/**
	 * Sends a consultation using the window orgid and the companymissionid set by
	 * zixunCompanymissionid. Emoji are rejected before the empty check. The token is the one
	 * initData read from preferences.
	 */
	private void zixunSubmit() {
		ziXunContent = ed_zixunneirong.getText().toString();
		if (GhjTool.containsEmoji(ziXunContent)) {
			Sys.showToast("不支持表情输入");
			return;
		}
		if (Sys.isNull(ziXunContent)) {
			Sys.showToast("请输入咨询内容");
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.add("token", token);
			params.add("orgid", orgid);
			params.add("detail", ziXunContent);
			params.add("companymissionid", companymissionid);// 预约任务id
			UMOHttpService.post(Url.submitZiXun, params, responseHandler);
		}
	}

	// 显示责任人信息
	private void showDialog() {
		// Picking a name creates its row using the index as the view id, then moves the last name
		// into that slot and shrinks the array by one. For example, ["A","B","C"] with A picked
		// becomes ["C","B"].
		if (unitUserArr.length > 0) {
			new AlertDialog.Builder(this).setTitle("请点击选择").setItems(unitUserArr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initAddLayout(unitUserArr[which], which);
					unitUserArr[which] = unitUserArr[unitUserArr.length - 1];
					unitUserArr = Arrays.copyOf(unitUserArr, unitUserArr.length - 1);
				}
			}).show();
		} else {
			Sys.showToast("当前没有可添加的联系人");
		}
	}

	/**
	 * 
	 * @Description 点击预约按钮时候操作,参数校验后提交预约
	 */
	private void submit() {
		// The placeholder text counts as no project chosen.
		String projectTv = projectName.getText().toString();
		if (projectTv.equals("请选择项目名称")) {
			Sys.showToast("请选择项目名称");
		} else {
			String shenqingneirongTv = shenqingneirong.getSelectedItem().toString();
			String zhubankeshiTv = zhubankeshi.getText().toString();
			String jingbanrenTv = jingbanren_text.getText().toString();
			String jingbanrenPhoneTv = jingbanrendianhua_text.getText().toString();
			String shejiyuanlianxirenTv = shejiyuanlianxiren.getText().toString();
			String shejiyuanlianxirenPhoneTv = shejiyuanlianxirenPhone.getText().toString();
			String timeEtTv = timeEt.getText().toString();
			String detail = ed_zixunneirong_yuyue.getText().toString();
			if (GhjTool.containsEmoji(detail)) {
				Sys.showToast("不支持表情输入");
				return;
			}
			if (GhjTool.containsEmoji(shejiyuanlianxirenTv)) {
				Sys.showToast("不支持表情输入");
				return;
			}
			if (GhjTool.containsEmoji(shejiyuanlianxirenPhoneTv)) {
				Sys.showToast("不支持表情输入");
				return;
			}
			// These fields come from selectShenqing, so if any is empty the chosen project had no
			// appointment data.
			if (Sys.isNull(projectTv) || Sys.isNull(shenqingneirongTv) || Sys.isNull(zhubankeshiTv) || Sys.isNull(jingbanrenTv) || Sys.isNull(jingbanrenPhoneTv)) {
				Sys.showToast("当前无可预约项目");
			} else if (Sys.isNull(detail)) {
				Sys.showToast("预约内容不能为空");
			} else if (Sys.isNull(shejiyuanlianxirenTv) && !isAllowEmpty) {
				Sys.showToast("设计院联系人不能为空");
			} else if (Sys.isNull(shejiyuanlianxirenPhoneTv) && !isAllowEmpty) {
				Sys.showToast("设计院联系电话不能为空");
			} else {
				// 判断方案中条件是否全部选中
				Boolean submit = true;
				// Returns at the first condition that is not ticked. An empty boolList, from a
				// condition set with no children, passes.
				Iterator<String> iter = boolList.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					boolean value = boolList.get(key);
					if (value) {
						submit = true;
					} else {
						Sys.showToast("方案中条件必须全部完成并选中才能进行预约");
						submit = false;
						return;
					}
				}

				// Limits of 10 characters for the design institute contact name and 20 for its
				// phone apply even when those fields are hidden.
				if (shejiyuanlianxirenTv.length() > 10) {
					Sys.showToast("输入名字过长,请重新输入");
					return;
				}
				if (shejiyuanlianxirenPhoneTv.length() > 20) {
					Sys.showToast("输入号码过长,请重新输入");
					return;
				}

				// The picked time "yyyy-MM-dd HH:mm" gets ":00" added and is compared with today's
				// date at 00:00. This means a time earlier today still passes and only earlier
				// days fail. When no time was picked, an empty time is sent.
				if (Sys.isNotNull(timeEtTv)) {
					// 获取当前时间
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					long currentTime = System.currentTimeMillis();
					String cTime = formatter.format(currentTime);

					SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					timeEtTv = timeEtTv + ":00";
					Date dateCTime = null;
					Date dateyyTime = null;
					try {
						dateCTime = formatter.parse(cTime);
						dateyyTime = formatter2.parse(timeEtTv);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					if (dateCTime.after(dateyyTime)) {
						Sys.showToast("预约时间不能小于当前日期");
						submit = false;
						return;
					}

				}
				if (submit) {
					dialog_hint.setText("上报中...");
					showProgress();
					// Reads the token from preferences again instead of using the field. Unit
					// contact fields are sent empty, and "companymisstionid" is the parameter name
					// as sent.
					SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String token = sp.getString("token", "");
					RequestParams params = new RequestParams();
					params.add("unitcontact", "");
					params.add("unitcontactphone", "");
					params.add("token", token);
					params.add("timeofappointment", timeEtTv);
					params.add("designInstitutename", shejiyuanlianxirenTv);
					params.add("designInstitutephone", shejiyuanlianxirenPhoneTv);
					params.add("hostdepartment", zhubankeshiTv);
					params.add("companymisstionid", companymissionid);// 预约任务id
					params.add("projectid", projectid);// 项目名称的id
					params.add("nodeId", nodeId);// 条件id
					params.add("detail", detail);
					dialog_hint.setText("预约中...");
					showProgress();
					UMOHttpService.get(Url.compileReservation, params, responseHandler);
				}
			}
		}
	}

	/**
	 * 启动预约时间的dialog
	 */
	private void startDiaLog() {
		// Builds a new date-time dialog each time it opens, using a 24-hour time picker. It can
		// only be closed with one of its two buttons.
		datetimepicterBuilder = new AlertDialog.Builder(this);
		datetimepicterBuilder.setCancelable(false);
		timedateLinerLayout = getLayoutInflater().inflate(R.layout.datetimepicter, null);
		datePicker = (DatePicker) timedateLinerLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) timedateLinerLayout.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);

		datetimepicterBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				int year = datePicker.getYear();
				// DatePicker months start at zero, hence +1. Each part is padded to two digits:
				// month 2 (March), day 5, hour 9 and minute 7 give "-03-05 09:07" after the year.
				int month = datePicker.getMonth() + 1;
				int day = datePicker.getDayOfMonth();
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				String months = null;// 月份补足两位
				if (month < 10) {
					months = "0" + month;
				} else {
					months = month + "";
				}
				String days = null;// 日补足两位
				if (day < 10) {
					days = "0" + day;
				} else {
					days = day + "";
				}
				String hours = null;// 小时补足两位
				if (hour < 10) {
					hours = "0" + hour;
				} else {
					hours = hour + "";
				}
				String minutes = null;// 分钟补足两位
				if (minute < 10) {
					minutes = "0" + minute;
				} else {
					minutes = minute + "";
				}
				String dates = year + "-" + months + "-" + days + " " + hours + ":" + minutes;

				// timeFlag 1 fills the appointment time field and 2 fills the expected date field.
				// Any other value discards the pick.
				if (timeFlag == 1) {
					timeEt.setText(dates);
				} else if (timeFlag == 2) {
					time_qiwang.setText(dates);
				}

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		datetimepicterBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		datetimepicterBuilder.setView(timedateLinerLayout);
		if (datetimepicterBuilder != null) {
			datetimepicterBuilder.create().show();
		}
	}

	// 监听EditText文本改变状态
	class GhjTextWatcher implements TextWatcher {

		private String name;

		public GhjTextWatcher(String name) {
			this.name = name;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changePhone(name, s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 
	 * @return 获取责任人数据
	 */
	private String getUnitData() {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < unitUserInfoSubmit.size(); i++) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("name", unitUserInfoSubmit.get(i).get("unitname"));
				obj.put("phone", unitUserInfoSubmit.get(i).get("unitphone"));
				arr.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr.toString();
	}

	/**
	 * 
	 * @Description 根据姓名修改联系人电话
	 * @param untiname
	 * @param unitphone void
	 */
	private void changePhone(String untiname, String unitphone) {
		// Updates every chosen contact with this name, not only the first.
		for (int i = 0; i < unitUserInfoSubmit.size(); i++) {
			if (unitUserInfoSubmit.get(i).get("unitname").equals(untiname)) {
				unitUserInfoSubmit.get(i).put("unitphone", unitphone);
			}
		}
	}

	/**
	 * 
	 * @Description 根据名称删除责任人
	 * @param unitname
	 * @return boolean
	 */
	public boolean deleteUnit(String unitname) {
		// Removes only the first contact with this name and reports whether one was found. The row
		// is removed only in that case.
		boolean flag = false;
		for (int i = 0; i < unitUserInfoSubmit.size(); i++) {
			if (unitUserInfoSubmit.get(i).get("unitname").equals(unitname)) {
				unitUserInfoSubmit.remove(i);
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 设置项目名称上按钮背景
	 * 
	 * @param res
	 */
	private void setTextImage(int res) {
		// setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to
		// its natural size first or the arrow would not show.
		Drawable drawable = getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		projectName.setCompoundDrawables(null, null, drawable, null);
	}
	
	/**
	 * 设置办理窗口上按钮背景
	 * 
	 * @param res
	 */
	private void setTextImageWindow(int res) {
		Drawable drawable = getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		projectWindow.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 申请服务为申报内容的下拉框的点击事件
	 */

	private void selectShenqing(String projectNameStr) {
		// Fills the appointment panel from every dataList entry with this name: projectid,
		// companymissionid, the condition spinner, the handler, the handler's phone and the host
		// department. Inside, the local nodeList hides the field of the same name.
		for (int i = 0; i < dataList.size(); i++) {
			String project = dataList.get(i).getProjectname();
			if (projectNameStr.equals(project)) {
				List<HashMap<String, String>> node = dataList.get(i).getNodelist();
				projectid = dataList.get(i).getProjectid();// 将项目名称的id放入
				companymissionid = dataList.get(i).getId();// 将预约任务的id放入
				List<String> nodeList = new ArrayList<String>();
				for (int j = 0; j < node.size(); j++) {
					nodeList.add(node.get(j).get("nodeName"));// 申请内容的字符串集合
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nodeList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				shenqingneirong.setAdapter(adapter);
				// The spinner reports its first item once the adapter is set, which fills the
				// condition checkboxes for the project's first condition.
				shenqingneirong.setOnItemSelectedListener(new nodeOnitemSelectedListener());

				jingbanren_text.setText(dataList.get(i).getAdminName());// 经办人
				jingbanrendianhua_text.setText(dataList.get(i).getAdminPhone());// 经办人电话
				zhubankeshi.setText(dataList.get(i).getHostdepartment());// 主办部门

			}
		}
	}

	// 申请内容的下拉框的点击事件
	private class nodeOnitemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// nodeId and the checkboxes are cleared first, so a label with no matching service
			// leaves no old conditions and nodeId stays "".
			String shenqingneirongStr = shenqingneirong.getSelectedItem().toString();
			nodeId = "";
			initNodelistLayout(new ArrayList<String>());
			for (int i = 0; i < nodeList.size(); i++) {
				if (shenqingneirongStr.equals(nodeList.get(i).getName())) {
					List<HashMap<String, String>> childList = nodeList.get(i).getChildList();
					nodeId = nodeList.get(i).getId();// 方案条件id
					List<String> child = new ArrayList<String>();
					for (int j = 0; j < childList.size(); j++) {
						child.add(childList.get(j).get("childName"));
					}
					initNodelistLayout(child);
				}
			}
			// Condition sets "1" and "2" hide the design institute section and show the sample
			// download link; every other set shows the section and requires its fields.
			if (nodeId.equals("1") || nodeId.equals("2")) {// 说明设计院联系人和电话是不需要验证的
				lin_shejiyuan.setVisibility(View.GONE);
				ghj_yangbiao.setVisibility(View.VISIBLE);
				isAllowEmpty = true;
			} else {
				lin_shejiyuan.setVisibility(View.VISIBLE);
				ghj_yangbiao.setVisibility(View.GONE);
				isAllowEmpty = false;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * 申请服务为咨询内容的点击事件
	 */
	private void zixunCompanymissionid(String projectNameStr) {
		// Keeps the id of the last dataList entry with this name as the mission id sent with a
		// consultation.
		for (int i = 0; i < dataList.size(); i++) {
			String project = dataList.get(i).getProjectname();
			if (projectNameStr.equals(project)) {
				companymissionid = dataList.get(i).getId();
			}
		}
	}

	// 为重复登陆提供跳出dialog
	private void showQuitWindow() {
		// The confirm button opens the login screen; this screen stays in the back stack.
		new AlertDialog.Builder(this).setTitle("退出").setMessage("您的账号已在其他设备登录,请重新登录").setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(IAppointment_onlineActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}).show();
	}

	/**
	 * 判断是否是咨询类型
	 * 
	 * @param projectName
	 * @return
	 */
	public boolean isZiXunProject(String projectName) {
		// Returns true when any project with this name carries COMPANYID, and false for names that
		// are not in dataList.
		boolean flag = false;
		for (Db_ghj_Appointment_data data : dataList) {
			if (projectName.equals(data.getProjectname())) {
				if (data.getCompanyid().equals(COMPANYID)) {
					flag = true;
					break;
				} else {
					continue;
				}
			}
		}
		return flag;
	}

	/**
	 * Holds the current download dialog so that downLoadListener can hide it when the file is
	 * ready.
	 */
	LoadAndOpenPdf loadPdf = null;

	/**
	 * 下载样表
	 * 
	 * @param view
	 */
	private void downLoadYangBiao(View view) {
		// The sample link is shown only for nodeId "1" or "2". Each nodeId has its own file
		// "<nodeId>yangbiao.docx" under Constant.pdf_Path on external storage and its own download
		// URL.
		File localfile = null;
		if (nodeId.equals("1")) {
			localfile = new File(Environment.getExternalStorageDirectory() + Constant.pdf_Path + nodeId + "yangbiao.docx");
		} else if (nodeId.equals("2")) {
			localfile = new File(Environment.getExternalStorageDirectory() + Constant.pdf_Path + nodeId + "yangbiao.docx");
		}
		// When no local copy exists, the file is downloaded straight away; otherwise the user
		// chooses between downloading again and opening the saved copy.
		if (!localfile.exists()) {
			// 执行下载文档操作
			if (nodeId.equals("1")) {
				loadPdf = new LoadAndOpenPdf(Url.downloadybghyx, nodeId + "yangbiao");
			} else if (nodeId.equals("2")) {
				loadPdf = new LoadAndOpenPdf(Url.downloadybjgghhs, nodeId + "yangbiao");
			}
			loadPdf.setParamListener(new downLoadListener());
			loadPdf.show(getFragmentManager(), "LoadAndOpenPdf");
		} else {
			showAlertDialog(view);
		}
	}

	/**
	 * 弹出选择打开本地文件还是重新下载
	 * 
	 * @param
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(View view) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("本地文件已存在");
		builder.setTitle("提示");
		builder.setPositiveButton("重新下载", new android.content.DialogInterface.OnClickListener() {

			@SuppressLint("DefaultLocale")
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (nodeId.equals("1")) {
					loadPdf = new LoadAndOpenPdf(Url.downloadybghyx, nodeId + "yangbiao");
				} else if (nodeId.equals("2")) {
					loadPdf = new LoadAndOpenPdf(Url.downloadybjgghhs, nodeId + "yangbiao");
				}
				loadPdf.setParamListener(new downLoadListener());
				loadPdf.show(getFragmentManager(), "LoadAndOpenPdf");
			}
		});
		builder.setNegativeButton("打开本地", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Opens the saved copy as a Word document with an ACTION_VIEW intent built from a
				// file URI.
				File localfile = new File(Environment.getExternalStorageDirectory() + Constant.pdf_Path + nodeId + "yangbiao.docx");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(localfile);
				intent.setDataAndType(uri, "application/msword");
				startActivity(intent);
			}
		});
		builder.create().show();

	}

	//下载样表
	public class downLoadListener implements LoadAndOpenPdf.LoadAndOpenPdfListener {

		@Override
		public void LoadAndOpenPdfListener_show() {
		}

		@Override
		public void LoadAndOpenPdfListener_hidden() {
		}

		/**
		 * When the download finishes, it hides the dialog and opens the file with the MIME type
		 * MIME_MapTable gives for its file type, in a new task.
		 */
		@Override
		public void LoadAndOpenPdfListener_finishOk(Intent intent, Uri fileUri, String filename, String fileType) {
			loadPdf.hideDialog();
			Intent openIntent = new Intent();
			openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openIntent.setAction(Intent.ACTION_VIEW);
			String type = MIME_MapTable.getMIMEType(fileType);
			openIntent.setDataAndType(fileUri, type);

			startActivity(openIntent);
		}

	}

}

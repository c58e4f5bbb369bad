/*
 * Screen for re-booking an appointment. It reads a task id, a node id and a Db_Appointment_again
 * record from the launching Intent and shows the record's fields. It then fetches the prerequisite
 * conditions for that node and lists them as checkboxes, and on submit sends the chosen time and
 * detail text to complete the task. onCreate must run initViews, then initHander, then initData,
 * because initData writes to the views and sends a request whose reply goes to the shared
 * responseHandler. That handler tells its two replies apart by request URI: the condition reply
 * rebuilds nodelistLayout, and a successful completion reply closes the screen with result code 1.
 */
package com.galsavio.ghj.myappointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.domain.Db_Appointment_again;
import com.galsavio.ghj.domain.Db_unit_user;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * baseSetContentView, ghj_title and the click dispatch come from GhjOAActivity, whose onClick this
 * class extends.
 */
public class MyAgainAppointmentActivity extends GhjOAActivity {
	private TextView projectName;
	private TextView applicationContent;
	private TextView appointTime;
	private TextView mainOffice;
	private TextView operatorName;
	private TextView operatorPhone;
	private TextView designerName;
	private TextView designerPhone;
	private Button againSubmit;
	private LinearLayout unitUserLayout;
	private String taskId;
	private String nodeid;
	private Db_Appointment_again appointment; // 接收的业务数据
	/**
	 * The builder and pickers are recreated each time the dialog opens, so these fields hold only
	 * the latest dialog's views.
	 */
	private AlertDialog.Builder datetimepicterBuilder = null;
	private View timedateLinerLayout = null;
	private DatePicker datePicker = null;
	private TimePicker timePicker = null;

	private TextView ed_zixunneirong_yuyue;
	private TextView text_hint_number_yuyue;
	/**
	 * This is the limit shown in the counter. Going past it only raises a toast; the text is not
	 * cut, and submit does not check the length.
	 */
	private int numberTotalYuyue = 200;
	private String currentContentYuyue = "";
	private LinearLayout lin_sjy;// 预约的控件
	/**
	 * Maps each checkbox's content description (isCheck0, isCheck1, and so on) to its checked
	 * state. The map is rebuilt from scratch whenever the condition list is redrawn.
	 */
	private HashMap<String, Boolean> boolList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_againappointment_activity);
		initViews();
		initHander();
		initData();
	}

	private List<String> conditionList = new ArrayList<String>();
	LinearLayout nodelistLayout;

	UMOJsonHttpResponseHandler responseHandler;

	private void initHander() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Because the handler is shared, the URI is the only thing that tells the two
				// replies apart; a reply matching neither URL is ignored.
				String url = getRequestURI().toString();
				if (url.contains(Url.compleTask)) {
					try {
						// The screen closes only when desc equals exactly 任务完成. Any other desc, or
						// a missing desc (a JSONException that is only printed), leaves the screen
						// open with no message.
						if (response != null && statusCode == 200
								&& response.getString("desc").equals("任务完成")) {
							Sys.showToast("重新预约完成");
							// The result code is set before finish so the launching activity
							// receives it.
							setResult(1);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (url.contains(Url.findPremiseCondition)) {
					if (response != null && statusCode == 200) {
						// A new list drops conditions from any earlier reply. If parsing fails
						// midway, the names read before the error are still shown.
						conditionList = new ArrayList<String>();
						try {
							JSONArray array = response.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								conditionList.add(obj.getString("name"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// This also runs when the status is not 200 or the response is null; the
					// earlier conditionList is then redrawn, which is empty on first load.
					initNodelistLayout(conditionList);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		};

	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply taskId, data (a Db_Appointment_again) and nodeid. bundle,
		// appointment and nodeid are used without null checks.
		taskId = bundle.getString("taskId");
		appointment = (Db_Appointment_again) bundle.getSerializable("data");
		nodeid = bundle.getString("nodeid");

		projectName.setText(appointment.getProjectName());
		applicationContent.setText(appointment.getApplicationContent());
		appointTime.setText(appointment.getAppointTime());
		mainOffice.setText(appointment.getMainOffice());
		operatorName.setText(appointment.getOperatorName());
		operatorPhone.setText(appointment.getOperatorPhone());
		designerName.setText(appointment.getDesignerName());
		designerPhone.setText(appointment.getDesignerPhone());

		RequestParams params = new RequestParams();
		params.add("nodeid", nodeid);

		// The reply arrives asynchronously, so the visibility switch below runs before the
		// conditions are drawn.
		UMOHttpService.get(Url.findPremiseCondition, params, responseHandler);

		// Node ids 1 and 2 hide lin_sjy, and any other id shows it.
		if (nodeid.equals("1") || nodeid.equals("2")) {
			lin_sjy.setVisibility(View.GONE);

		} else {
			lin_sjy.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Replaces the contents of unitUserLayout with one again_unit_userinfo row per unit user,
	 * showing name and phone. An empty list leaves the layout empty.
	 */
	private void createUnitLayout(List<Db_unit_user> unitList) {
		unitUserLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < unitList.size(); i++) {
			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.again_unit_userinfo, null);
			TextView unitName = (TextView) view.findViewById(R.id.unitname);
			TextView unitPhone = (TextView) view.findViewById(R.id.unitphone);
			unitName.setText(unitList.get(i).getUnitName());
			unitPhone.setText(unitList.get(i).getUnitPhone());
			unitUserLayout.addView(view);
		}

	}

	/**
	 * Must run before initData, which writes to every TextView found here.
	 */
	private void initViews() {
		ghj_title.setText("重新预约");
		nodelistLayout = (LinearLayout) findViewById(R.id.nodeList01);

		projectName = (TextView) findViewById(R.id.ghj_appointment_projectname);
		applicationContent = (TextView) findViewById(R.id.ghj_appointment_content);
		appointTime = (TextView) findViewById(R.id.ghj_appointment_yuyueshijian_edit);
		mainOffice = (TextView) findViewById(R.id.ghj_appointment_zhubankeshi_tv);
		operatorName = (TextView) findViewById(R.id.ghj_appointment_jingbanren_text);
		operatorPhone = (TextView) findViewById(R.id.ghj_appointment_jingbanrendianhua_text);
		designerName = (TextView) findViewById(R.id.ghj_appointment_designInstitutename_text);
		designerPhone = (TextView) findViewById(R.id.ghj_appointment_designInstitutePhone_text);

		againSubmit = (Button) findViewById(R.id.again_submit);
		unitUserLayout = (LinearLayout) findViewById(R.id.lin_unituser);

		// 预约内容改变
		text_hint_number_yuyue = (TextView) findViewById(R.id.text_hint_number_yuyue);
		ed_zixunneirong_yuyue = (TextView) findViewById(R.id.ed_zixunneirong_yuyue);
		lin_sjy = (LinearLayout) findViewById(R.id.lin_sjy);

		// The activity handles both clicks itself; onClick tells them apart by comparing the
		// clicked view.
		appointTime.setOnClickListener(this);
		againSubmit.setOnClickListener(this);
		ed_zixunneirong_yuyue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With 150 characters the counter reads 150/200. Past 200, a toast appears and the
				// counter keeps its last shown value.
				currentContentYuyue = ed_zixunneirong_yuyue.getText()
						.toString();
				if (currentContentYuyue.length() > numberTotalYuyue) {
					Sys.showToast(getApplicationContext(), "您输入的内容已经超过最大限制字数了");
				} else {
					text_hint_number_yuyue.setText(currentContentYuyue.length()
							+ "/" + numberTotalYuyue);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == appointTime) {
			startDiaLog();
		} else if (view == againSubmit) {
			// The time is sent without a blank check here; only the detail text is validated.
			String time = Sys.isCheckNull(appointTime.getText().toString());
			String detail = ed_zixunneirong_yuyue.getText().toString();
			// The emoji check runs before the empty check, so one tap shows at most one toast, and
			// the request is sent only if both checks pass.
			if (GhjTool.containsEmoji(detail)) {
				Sys.showToast("不支持表情输入!");
			}else if (Sys.isNull(detail)) {
				Sys.showToast("请输入预约内容!");
			} else {
				RequestParams params = new RequestParams();
				params.add("taskId", taskId);
				params.add("status", "0");
				params.add("timeofappointment", time);
				params.add("detail", detail);
				// The reply is handled by the compleTask branch of responseHandler.
				UMOHttpService.get(Url.compleTask, params, responseHandler);
			}

		}

	}

	/**
	 * 弹出日期时间选择框
	 * 
	 */
	private void startDiaLog() {
		// Because the dialog is not cancelable, the back key cannot close it; only 确认 or 取消 does.
		datetimepicterBuilder = new AlertDialog.Builder(this);
		datetimepicterBuilder.setCancelable(false);
		timedateLinerLayout = getLayoutInflater().inflate(
				R.layout.datetimepicter, null);
		datePicker = (DatePicker) timedateLinerLayout
				.findViewById(R.id.datepicker);
		timePicker = (TimePicker) timedateLinerLayout
				.findViewById(R.id.timepicker);
		// 24-hour view makes the picker show the same hour numbers as the HH text built below.
		timePicker.setIs24HourView(true);

		datetimepicterBuilder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String time = "";
						int year = datePicker.getYear();
						// DatePicker months start at 0, so getMonth 2 becomes month 3.
						int month = datePicker.getMonth() + 1;
						int day = datePicker.getDayOfMonth();
						int hour = timePicker.getCurrentHour();
						int minute = timePicker.getCurrentMinute();
						// Zero-padding keeps each part two digits, giving year-MM-dd HH:mm text:
						// month 3 becomes 03 and minute 5 becomes 05, while 12 stays 12.
						String months = month < 10 ? "0" + month : month + "";
						String days = day < 10 ? "0" + day : day + "";
						String hours = hour < 10 ? "0" + hour : hour + "";
						String minutes = minute < 10 ? "0" + minute : minute
								+ "";
						time = year + "-" + months + "-" + days + " " + hours
								+ ":" + minutes;
						appointTime.setText(time);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		datetimepicterBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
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

	/**
	 * Clears nodelistLayout, resets boolList, then adds one ghj_nodelist_item_2 row per condition
	 * name with an unchecked box. An empty list leaves no rows.
	 */
	private void initNodelistLayout(List<String> child) {
		nodelistLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		boolList = new HashMap<String, Boolean>();
		for (int i = 0; i < child.size(); i++) {
			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.ghj_nodelist_item_2, null);
			TextView tv = (TextView) view.findViewById(R.id.nodeListName);
			CheckBox check = (CheckBox) view
					.findViewById(R.id.nodelistCheckbox);
			// The content description is the only link from a box back to its boolList entry,
			// because the listener gets no index.
			check.setContentDescription("isCheck" + i);

			// 把每条记录的id放入hashmap,并且默认false
			boolList.put("isCheck" + i, false);

			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					String checked = buttonView.getContentDescription()
							.toString();

					// 遍历HashMap,把与当前复选框对应的键的值设为其选中状态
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
}

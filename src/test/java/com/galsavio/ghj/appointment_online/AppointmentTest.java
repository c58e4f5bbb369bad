/*
 * Covers the consultation and booking hub. It tests the list with its header and load-more footer,
 * and the form for a new consultation or booking with its validation rules. It also tests paging
 * and refresh, recreation of the hub, and the re-login prompt once the session is taken over.
 * Helpers open the hub from the main menu, read rows by skipping the header and footer, open a
 * row's detail through the for-result intent, pick values from the custom drop-downs and the date
 * dialog, and hand a closed form's result back to the hub. Each helper that clicks something then
 * idles the main looper or waits through waitFor before reading the outcome.
 */
package com.galsavio.ghj.appointment_online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.ghj.domain.Db_ghj_Appointment_listItem;
import com.galsavio.ghj.myappointment.MyAppointmentDetailActivity;
import com.galsavio.ghj.myappointment.ZiXunAppointmentDetailActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// 咨询预约：列表、新的咨询和预约、登录失效
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest extends AppTestCase {

	/** 登录后从主界面的“咨询预约”进入，等第一页回来 */
	public static Appointment_onlineActivity openHub(String user) throws Exception {
		GHJOACenter menu = mainMenu(shadowOf(login(user, "123456")).getNextStartedActivity()).get();
		Appointment_onlineActivity hub = Robolectric.buildActivity(Appointment_onlineActivity.class, openTile(menu, "咨询预约")).setup().get();
		// The hub's loading dialog stays up until the first page answers, so its dismissal marks
		// the list as loaded.
		waitFor(() -> !hub.getmLoadingDialog().isShowing());
		return hub;
	}

	/** 列表的行（第 0 项是下拉头部，最后一项是加载更多） */
	public static List<Db_ghj_Appointment_listItem> rows(Activity hub) {
		ListView list = (ListView) hub.findViewById(R.id.ghj_myappointment_listView);
		List<Db_ghj_Appointment_listItem> rows = new ArrayList<Db_ghj_Appointment_listItem>();
		// Starts at 1 and stops before the last position, so the header and the load-more footer
		// are left out.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			rows.add((Db_ghj_Appointment_listItem) list.getAdapter().getItem(i));
		}
		return rows;
	}

	public static Db_ghj_Appointment_listItem row(Activity hub, String id) {
		// Null when no loaded row has that id.
		return rows(hub).stream().filter(row -> row.getId().equals(id)).findFirst().orElse(null);
	}

	/** 切到“我的预约”，等列表只剩自己的 */
	public static void mine(Appointment_onlineActivity hub, String othersId) throws Exception {
		hub.findViewById(R.id.my_yuyue).performClick();
		// Done only when the list is non-empty and the other account's record is gone, so an
		// unfiltered list still on screen does not count.
		waitFor(() -> !rows(hub).isEmpty() && row(hub, othersId) == null);
	}

	/** 点击一条记录，返回它打开详情的 Intent */
	public static Intent open(Appointment_onlineActivity hub, String id) {
		((ListView) hub.findViewById(R.id.ghj_myappointment_listView)).performItemClick(null, rows(hub).indexOf(row(hub, id)) + 1, 0);
		// The click position is the row index plus one, to step past the header. Detail screens
		// are started for a result, so the intent is read from the for-result queue, and the
		// reservationid extra confirms that the right row was clicked.
		Intent intent = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(id, intent.getStringExtra("reservationid"));
		return intent;
	}

	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs whatever the button's listener posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pickDate(View field, int daysFromToday) {
		field.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so adding 1 to the last day of a month
		// gives the first day of the next.
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	static void choose(View dropDown, int position) {
		dropDown.performClick();
		// The drop-downs are custom views that open a popup window holding a ListView, so the item
		// is clicked inside the latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.listview)).performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static IAppointment_onlineActivity newForm(Appointment_onlineActivity hub) throws Exception {
		hub.findViewById(R.id.ghj_head_rightTv).performClick();
		IAppointment_onlineActivity form = Robolectric.buildActivity(IAppointment_onlineActivity.class, shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
		// The department field is filled from a server answer, so the form counts as ready only
		// once it has text and the loading dialog is gone.
		waitFor(() -> ((TextView) form.findViewById(R.id.ghj_zhubankeshi)).length() > 0 && !form.getmLoadingDialog().isShowing());
		return form;
	}

	/** 界面关闭后把结果交给打开它的界面 */
	public static void returnTo(Activity caller, Activity closed, String toast) throws Exception {
		waitFor(() -> closed.isFinishing());
		assertEquals(toast, getTextOfLatestToast());
		// The result is handed over by hand with the closed screen's result code, so the hub's
		// onActivityResult runs and the hub reloads.
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), null);
	}

	static void submitAndReturn(Appointment_onlineActivity hub, IAppointment_onlineActivity form, String toast) throws Exception {
		form.findViewById(R.id.anjuanview_submit).performClick();
		returnTo(hub, form, toast);
		// Waiting for rows and a dismissed loading dialog makes sure the reload triggered by the
		// result has finished before rows are read.
		waitFor(() -> rows(hub).size() > 0 && !hub.getmLoadingDialog().isShowing());
	}

	@Test
	public void newConsultationAndBookingAreSentAndListed() throws Exception {
		Appointment_onlineActivity hub = openHub("zhangsan");
		IAppointment_onlineActivity form = newForm(hub);
		form.findViewById(R.id.tv_banshizhinan).performClick();
		// The guide link passes id "0" before any project has been chosen.
		assertEquals("0", shadowOf(form).getNextStartedActivity().getStringExtra("id"));
		// 咨询：项目列表的最后一项，换一个窗口；不收表情
		choose(form.findViewById(R.id.ghj_appointment_name_spinner), 3);
		// The consultation fields appear only for this last project entry.
		assertEquals(View.VISIBLE, form.findViewById(R.id.zixun_project).getVisibility());
		choose(form.findViewById(R.id.ghj_zhubankeshi), 1);
		TextView question = (TextView) form.findViewById(R.id.ed_zixunneirong);
		question.setText("地下车库退界\uD83D\uDE00");
		form.findViewById(R.id.anjuanview_submit).performClick();
		// The form stays open after the rejection, so the same form is resubmitted with plain
		// text.
		assertEquals("不支持表情输入", getTextOfLatestToast());
		question.setText("地下车库的退界距离有什么要求？");
		submitAndReturn(hub, form, "提交成功");
		// The test expects the consultation just sent at row 0, with the chosen department and a
		// waiting-for-reply status.
		assertEquals("西湖分局窗口 等待回复", rows(hub).get(0).getHostdepartment() + " " + rows(hub).get(0).getStatus());

		// 预约：设计方案咨询要设计院联系人；规划验线不要，有样表；条件要全选，时间不早于今天
		IAppointment_onlineActivity booking = newForm(hub);
		Spinner items = (Spinner) booking.findViewById(R.id.ghj_appointment_shenqingneirong_spinner);
		choose(booking.findViewById(R.id.ghj_appointment_name_spinner), 1);
		// The idle lets the Spinner's selection listener run before visibility is read.
		items.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// With project 1 and item 1, the sample-form link is hidden and a design-institute contact
		// is required.
		assertEquals(View.GONE, booking.findViewById(R.id.ghj_yangbiao).getVisibility());
		((TextView) booking.findViewById(R.id.ed_zixunneirong_yuyue)).setText("申请规划验线");
		booking.findViewById(R.id.anjuanview_submit).performClick();
		assertEquals("设计院联系人不能为空", getTextOfLatestToast());
		choose(booking.findViewById(R.id.ghj_appointment_name_spinner), 0);
		// Switching to project 0 changes the item list, and the test expects a specific item to be
		// selected afterwards.
		assertEquals("规划验线", items.getSelectedItem());
		booking.findViewById(R.id.ghj_yangbiao).performClick();
		// The wait requires the next started activity to be a VIEW intent, which is started only
		// once the sample file has been downloaded.
		waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null && Intent.ACTION_VIEW.equals(shadowOf(booking).peekNextStartedActivity().getAction()));
		Intent sample = shadowOf(booking).getNextStartedActivity();
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", sample.getType());
		assertTrue(sample.getData().getPath().endsWith("/ydgh/pdfPath/1yangbiao.docx") && new File(sample.getData().getPath()).length() > 0);
		booking.findViewById(R.id.anjuanview_submit).performClick();
		assertEquals("方案中条件必须全部完成并选中才能进行预约", getTextOfLatestToast());
		LinearLayout conditions = (LinearLayout) booking.findViewById(R.id.nodeList01);
		// Every condition checkbox under nodeList01 is ticked, since any unticked one blocks
		// submission.
		for (int i = 0; i < conditions.getChildCount(); i++) {
			((CheckBox) conditions.getChildAt(i).findViewById(R.id.nodelistCheckbox)).setChecked(true);
		}
		// Yesterday fails the date rule; tomorrow passes.
		pickDate(booking.findViewById(R.id.ghj_appointment_yuyueshijian_edit), -1);
		booking.findViewById(R.id.anjuanview_submit).performClick();
		assertEquals("预约时间不能小于当前日期", getTextOfLatestToast());
		pickDate(booking.findViewById(R.id.ghj_appointment_yuyueshijian_edit), 1);
		// The list reports times with seconds while the field shows minutes only, so ":00" is
		// appended; for example, a field ending in 10:30 is expected back ending in 10:30:00.
		String time = ((TextView) booking.findViewById(R.id.ghj_appointment_yuyueshijian_edit)).getText() + ":00";
		submitAndReturn(hub, booking, "预约成功");
		assertEquals("规划验线 " + time + " 等待确认", rows(hub).get(0).getNodeName() + " " + rows(hub).get(0).getTimeofappointment() + " " + rows(hub).get(0).getStatus());
	}

	@Test
	public void aRecreatedHubShowsOneList() throws Exception {
		GHJOACenter menu = mainMenu(shadowOf(login("zhangsan", "123456")).getNextStartedActivity()).get();
		ActivityController<Appointment_onlineActivity> hub = Robolectric.buildActivity(Appointment_onlineActivity.class, openTile(menu, "咨询预约")).setup();
		waitFor(() -> !rows(hub.get()).isEmpty());
		// Recreation restores the activity's fragment and runs onCreate again; a single child in
		// yuyue_frame shows the fragment was not added a second time.
		hub.recreate();
		waitFor(() -> !rows(hub.get()).isEmpty());
		assertEquals(1, ((ViewGroup) hub.get().findViewById(R.id.yuyue_frame)).getChildCount());
	}

	@Test
	public void emptyListThenPagesOfTenWithRefreshAndLoadMore() throws Exception {
		Appointment_onlineActivity hub = openHub("zhaoliu");
		// This account starts with no appointments, which the hub reports only through a toast.
		assertEquals("没有预约消息", getTextOfLatestToast());
		// 同一单位又有了 12 条咨询
		for (int i = 1; i <= 12; i++) {
			// Each request goes straight to the server with the account's saved token, so the new
			// consultations exist without going through the app's form.
			try (InputStream in = new URL(server().baseUrl() + "mobile/submitZiXun.do?orgid=103&detail=q" + i + "&token=" + userInfo().getString("token", "")).openStream()) {
				in.readAllBytes();
			}
		}
		// Refresh is called on the fragment directly, as the pull gesture would trigger it.
		AppointmentFragment fragment = (AppointmentFragment) hub.getSupportFragmentManager().findFragmentById(R.id.yuyue_frame);
		ListView list = (ListView) hub.findViewById(R.id.ghj_myappointment_listView);
		for (int round = 0; round < 2; round++) {
			fragment.onRefresh();
			// Advancing the looper clock by a second runs work posted with a delay before the wait
			// starts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// A refresh must reset to the first ten rows rather than append to what is loaded, and
			// load-more then adds the last two; the second round checks that this still holds
			// after a load-more.
			waitFor(() -> rows(hub).size() == 10);
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitFor(() -> rows(hub).size() == 12);
		}
	}

	@Test
	public void aTakenOverSessionAsksToLogInAgainOnEveryScreen() throws Exception {
		Appointment_onlineActivity hub = openHub("zhangsan");
		// 列表打开以后账号在别处登录，原来的 token 不再有效
		Intent booking = open(hub, "r1").putExtra("token", "taken-over");
		Intent consultation = open(hub, "r5").putExtra("token", "taken-over");
		// The stored token is replaced as well, so screens that read it from preferences send the
		// same rejected value.
		userInfo().edit().putString("token", "taken-over").commit();
		relogin(() -> {
			// Switching to the user's own list sends a new list request carrying the rejected
			// token.
			hub.findViewById(R.id.my_yuyue).performClick();
			return hub;
		});
		relogin(() -> {
			hub.findViewById(R.id.ghj_head_rightTv).performClick();
			return Robolectric.buildActivity(IAppointment_onlineActivity.class, shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
		});
		relogin(() -> Robolectric.buildActivity(MyAppointmentDetailActivity.class, booking).setup().get());
		relogin(() -> Robolectric.buildActivity(ZiXunAppointmentDetailActivity.class, consultation).setup().get());
	}

	/** 服务器答 900：提示框的“确定”打开登录界面 */
	static void relogin(Callable<Activity> action) throws Exception {
		// The dialog seen before the action is captured, so the wait reacts only to a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Activity screen = action.call();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录,请重新登录", shadowOf(dialog).getMessage().toString());
		// The negative button is the one that opens the login screen; press idles the looper so
		// that start is recorded before the check.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("com.galsavio.login.LoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Tests the detail screens opened from the appointment hub, using hub helpers imported from
 * AppointmentTest. booking and consultation build a detail screen from a hub intent and return
 * only once the expected number of history records has rendered. text, record and entry turn
 * screens or rows into space-joined strings so that whole lines can be compared in one assertion.
 * confirm presses an action button and then answers its dialog. Each test changes a row through a
 * detail screen, waits for the result message to reach the hub, and then polls the hub row's
 * status.
 */
package com.galsavio.ghj.myappointment;

import static com.galsavio.ghj.appointment_online.AppointmentTest.mine;
import static com.galsavio.ghj.appointment_online.AppointmentTest.open;
import static com.galsavio.ghj.appointment_online.AppointmentTest.openHub;
import static com.galsavio.ghj.appointment_online.AppointmentTest.press;
import static com.galsavio.ghj.appointment_online.AppointmentTest.returnTo;
import static com.galsavio.ghj.appointment_online.AppointmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.ghj.appointment_online.AppointmentTest;
import com.galsavio.ghj.appointment_online.Appointment_onlineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// 预约详情：结束、取消、再次预约；咨询详情：再次咨询、结束咨询
@RunWith(RobolectricTestRunner.class)
public class MyAppointmentTest extends AppTestCase {

	/**
	 * Checks the intent targets the booking detail class and then polls until lin_huifu holds
	 * exactly records child views; the wait ends only on an exact match, so the caller gets a
	 * fully loaded history.
	 */
	static MyAppointmentDetailActivity booking(Intent intent, int records) throws Exception {
		assertEquals(MyAppointmentDetailActivity.class.getName(), intent.getComponent().getClassName());
		MyAppointmentDetailActivity detail = Robolectric.buildActivity(MyAppointmentDetailActivity.class, intent).setup().get();
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.lin_huifu)).getChildCount() == records);
		return detail;
	}

	/**
	 * Counts through the list adapter rather than child views, because a ListView creates child
	 * views only for rows it lays out on screen.
	 */
	static ZiXunAppointmentDetailActivity consultation(Intent intent, int records) throws Exception {
		assertEquals(ZiXunAppointmentDetailActivity.class.getName(), intent.getComponent().getClassName());
		ZiXunAppointmentDetailActivity detail = Robolectric.buildActivity(ZiXunAppointmentDetailActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) detail.findViewById(R.id.huifu_list)).getAdapter().getCount() == records);
		return detail;
	}

	/**
	 * Accepts an Activity, searched from its decor view, or a plain View, and joins the texts of
	 * the given ids with single spaces; for example, project, item and person give "钱江新城安置房项目 规划验线
	 * 张三". Each id must resolve to a TextView under that root, or the cast or the call on null
	 * fails.
	 */
	static String text(Object screen, int... ids) {
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
		}
		return b.toString();
	}

	static String record(MyAppointmentDetailActivity detail, int i) {
		// Record i is the i-th child of lin_huifu, read as title, status and content, for example
		// "预约状态 首次预约 申请规划验线".
		return text(((LinearLayout) detail.findViewById(R.id.lin_huifu)).getChildAt(i), R.id.huifu_status_title, R.id.huifu_status, R.id.huifu_content);
	}

	static String entry(ZiXunAppointmentDetailActivity detail, int i) {
		ListView list = (ListView) detail.findViewById(R.id.huifu_list);
		// Passing null as the convert view makes the adapter inflate a fresh row, so any entry can
		// be read whether or not it is on screen.
		return text(list.getAdapter().getView(i, null, list), R.id.zixun_title, R.id.zixun_content);
	}

	static void confirm(View button) {
		button.performClick();
		// BUTTON_NEGATIVE is the confirming choice in these dialogs: every caller then waits for
		// the action's completion message.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void aBookingIsEndedOrBookedAgain() throws Exception {
		Appointment_onlineActivity hub = openHub("zhangsan");
		assertTrue(row(hub, "r4") != null && row(hub, "r6") != null);
		// After mine is applied to r4, r6 is expected to drop out of the hub list, while r4 itself
		// is reopened in other tests.
		mine(hub, "r4");
		assertEquals(null, row(hub, "r6"));
		// r3 has a single record and shows none of the three action buttons.
		MyAppointmentDetailActivity waiting = booking(open(hub, "r3"), 1);
		assertEquals(View.GONE, waiting.findViewById(R.id.yuyue_submit).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.yuyue_over).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.yuyue_cancle).getVisibility());

		MyAppointmentDetailActivity detail = booking(open(hub, "r1"), 2);
		assertEquals("钱江新城安置房项目 规划验线 张三", text(detail, R.id.yy_project, R.id.yy_shixiang, R.id.yy_person));
		assertEquals("预约状态 首次预约 申请规划验线", record(detail, 0));
		assertEquals("回复状态 已确认 请按预约时间携带规划许可证到窗口办理", record(detail, 1));
		confirm(detail.findViewById(R.id.yuyue_over));
		// The hub must receive the "结束预约完成" message from the closing detail screen before its r1
		// row is polled for the "已结束" status.
		returnTo(hub, detail, "结束预约完成");
		waitFor(() -> row(hub, "r1") != null && row(hub, "r1").getStatus().equals("已结束"));

		detail = booking(open(hub, "r2"), 2);
		detail.findViewById(R.id.yuyue_submit).performClick();
		MyAgainAppointmentActivity again = Robolectric.buildActivity(MyAgainAppointmentActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		LinearLayout conditions = (LinearLayout) again.findViewById(R.id.nodeList01);
		waitFor(() -> conditions.getChildCount() > 0);
		assertEquals("已准备设计方案文本", text(conditions.getChildAt(0), R.id.nodeListName));
		assertEquals("城西科创园一期 浙江省建筑设计研究院", text(again, R.id.ghj_appointment_projectname, R.id.ghj_appointment_designInstitutename_text));
		again.findViewById(R.id.again_submit).performClick();
		// Submitting before any content is entered is rejected with a toast, even though the
		// conditions and project fields have already loaded.
		assertEquals("请输入预约内容!", getTextOfLatestToast());
		AppointmentTest.pickDate(again.findViewById(R.id.ghj_appointment_yuyueshijian_edit), 3);
		((TextView) again.findViewById(R.id.ed_zixunneirong_yuyue)).setText("已补充设计方案文本");
		again.findViewById(R.id.again_submit).performClick();
		// The success message travels twice: from the rebook screen back to the detail screen, and
		// from the detail screen back to the hub.
		returnTo(detail, again, "重新预约完成");
		returnTo(hub, detail, "重新预约完成");
		waitFor(() -> row(hub, "r2") != null && row(hub, "r2").getStatus().equals("等待确认"));
		// The reopened booking now has three records; the new one is appended at index 2, and the
		// time shown is the date picked on the rebook screen.
		MyAppointmentDetailActivity after = booking(open(hub, "r2"), 3);
		assertEquals("预约状态 重新预约 已补充设计方案文本", record(after, 2));
		assertEquals(text(again, R.id.ghj_appointment_yuyueshijian_edit), text(after, R.id.yy_time));
	}

	@Test
	public void onlyMyOwnConfirmedBookingCanBeCancelledAndOnlyOnce() throws Exception {
		Appointment_onlineActivity hub = openHub("lisi");
		// As lisi, before mine is applied, booking r4 hides its cancel button; after mine(hub,
		// "r1"), the same booking offers cancel.
		assertEquals(View.GONE, booking(open(hub, "r4"), 2).findViewById(R.id.yuyue_cancle).getVisibility());
		mine(hub, "r1");
		MyAppointmentDetailActivity detail = booking(open(hub, "r4"), 2);
		confirm(detail.findViewById(R.id.yuyue_cancle));
		returnTo(hub, detail, "取消预约完成");
		waitFor(() -> row(hub, "r4") != null && row(hub, "r4").getStatus().equals("已取消"));
		// Rebuilding from the original intent gives a stale screen that still offers cancel; a
		// second cancel must fail with "取消预约失败" and leave that screen open.
		MyAppointmentDetailActivity stale = booking(detail.getIntent(), 2);
		confirm(stale.findViewById(R.id.yuyue_cancle));
		waitToast("取消预约失败");
		assertFalse(stale.isFinishing());
	}

	@Test
	public void aConsultationGetsAFollowUpOrIsEnded() throws Exception {
		Appointment_onlineActivity hub = openHub("zhangsan");
		mine(hub, "r4");
		ZiXunAppointmentDetailActivity detail = consultation(open(hub, "r5"), 2);
		assertEquals("规划业务咨询 陈伟 0571-87001101 市民中心规划窗口",
				text(detail, R.id.zixun_project, R.id.zixun_jingbanren, R.id.zixun_lianxidianhua, R.id.zixun_suoshufenju));
		assertEquals("咨询内容 住宅项目日照分析需要提交哪些材料？", entry(detail, 0));
		assertEquals("回复内容 需提交日照分析报告及总平面图，详见办事指南。", entry(detail, 1));
		detail.findViewById(R.id.zixun_again).performClick();
		// Follow-up questions also open for result, mirroring the rebook flow.
		ZaiCiZiXunActivity ask = Robolectric.buildActivity(ZaiCiZiXunActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		ask.findViewById(R.id.zixun_submit).performClick();
		// An empty question is refused with a toast before anything is sent.
		assertEquals("请输入咨询内容", getTextOfLatestToast());
		((TextView) ask.findViewById(R.id.ed_zixunneirong)).setText("日照分析报告需要哪家单位出具？");
		ask.findViewById(R.id.zixun_submit).performClick();
		returnTo(detail, ask, "提交成功");
		returnTo(hub, detail, "提交成功");
		waitFor(() -> row(hub, "r5") != null && row(hub, "r5").getStatus().equals("等待回复"));
		// After the follow-up the thread holds three entries with the new question last, and the
		// end button is hidden while the row waits for a reply.
		ZiXunAppointmentDetailActivity after = consultation(open(hub, "r5"), 3);
		assertEquals("咨询内容 日照分析报告需要哪家单位出具？", entry(after, 2));
		assertEquals(View.GONE, after.findViewById(R.id.zixun_jieshu).getVisibility());

		detail = consultation(open(hub, "r7"), 2);
		confirm(detail.findViewById(R.id.zixun_jieshu));
		returnTo(hub, detail, "结束咨询完成");
		waitFor(() -> row(hub, "r7") != null && row(hub, "r7").getStatus().equals("已结束"));
		// Ending consultation r7 also empties the row's taskid, which is checked as an empty
		// string rather than null.
		assertTrue(row(hub, "r7").getTaskid().isEmpty());
	}
}

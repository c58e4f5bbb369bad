/*
 * Drives the notice list screen end to end against the in-process server. Static helpers find the
 * rows of the list, whose adapter is wrapped with a header and a footer, wait for pages that load
 * asynchronously, click the footer to fetch the next page, and open a row's detail screen from the
 * intent the click started. The first test goes from the main menu into the list and checks
 * paging. It then opens one notice whose detail shows a report with a related-records list, and
 * one whose detail shows a picture grid with a full-screen pager. The second test covers an
 * account with no notices and a session whose token the server no longer accepts.
 */
package com.elrivo.message.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.activity.MainMenuTest;
import com.galsavio.ghj.domain.Db_ghj_procress_record;
import com.galsavio.login.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// 消息通知：分页列表、详情（过程上报或图片附件）、账号在别处登录
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest extends AppTestCase {

	/** 列表的数据行（不含下拉头部和加载更多尾部） */
	public static ListAdapter rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.message_notice_list);
		// Unwrapping drops the pull-to-refresh header and the load-more footer, so index 0 here is
		// the first notice and getCount is the number of notices loaded so far.
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	public static void waitRows(final Activity list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Checked after every idle of the main looper, so it turns true once the page
				// response has been bound to the adapter.
				return rows(list).getCount() == n;
			}
		});
	}

	/** 上拉加载更多：点尾部 */
	public static void loadMore(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.message_notice_list);
		// The footer is the last position of the outer adapter; a freshly built footer view is
		// clicked, which the list screen treats as a request for the next page.
		view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).performClick();
	}

	/** 点第 n 行（从 1 数，第 0 项是头部），打开它启动的界面 */
	public static <T extends Activity> T open(Activity list, int n, Class<T> cls) {
		ListView view = (ListView) list.findViewById(R.id.message_notice_list);
		// Positions count in the outer adapter, so n = 1 clicks the first notice and n = 2 the
		// second.
		view.performItemClick(view.getAdapter().getView(n, null, view), n, n);
		// Builds and sets up the screen the click started, so its lifecycle runs through create,
		// start and resume before the test reads it.
		return Robolectric.buildActivity(cls, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void waitText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(text);
			}
		});
	}

	@Test
	public void noticesArePagedAndOpenTheirReportsOrPictures() throws Exception {
		GHJOACenter main = MainMenuTest.menu("zhangsan", 11);
		MainMenuTest.tap(main, "消息通知");
		MessageNociceActivity list = Robolectric.buildActivity(MessageNociceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The first page holds ten notices; eleven after load-more means the second page returned
		// exactly one row.
		waitRows(list, 10);
		View first = rows(list).getView(0, null, null);
		assertEquals("钱江新城安置房项目基础完成阶段核查通知", ((TextView) first.findViewById(R.id.message_title)).getText());
		assertEquals("推送人：建设管理处", ((TextView) first.findViewById(R.id.message_send_person)).getText());
		assertEquals("2016-05-31 10:00", ((TextView) first.findViewById(R.id.message_send_time)).getText());
		loadMore(list);
		waitRows(list, 11);

		MessageNDetailActivity reports = open(list, 1, MessageNDetailActivity.class);
		waitText(reports, R.id.message_title, "钱江新城安置房项目基础完成阶段核查通知");
		assertEquals("经现场核查，基础完成阶段上报资料齐全，请继续按规划许可施工。", text(reports, R.id.send_content));
		assertEquals("JS2016-001", text(reports, R.id.project_no));
		assertEquals("钱江新城安置房项目", text(reports, R.id.project_name));
		assertEquals("杭州城建开发有限公司", text(reports, R.id.project_unit));
		assertEquals("基础完成", text(reports, R.id.project_progress));
		assertEquals("建设管理处", text(reports, R.id.hostdepartment));
		ListAdapter concerned = ((ListView) reports.findViewById(R.id.notice_listView)).getAdapter();
		// At least two related process records are expected, and the first one belongs to the same
		// project as the notice.
		assertTrue(concerned.getCount() >= 2);
		assertEquals("钱江新城安置房项目", ((Db_ghj_procress_record) concerned.getItem(0)).getProjectName());

		final MessageNDetailActivity pictures = open(list, 2, MessageNDetailActivity.class);
		final GridView grid = (GridView) pictures.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The grid is filled and shown only after the attachment response arrives, so both
				// the adapter and the visibility are polled.
				return grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.viewPager).getVisibility());
		// Clicking position 1 opens the pager at the second of two pictures, which the title shows
		// as index plus one over count.
		assertEquals("2/2", text(pictures, R.id.ghj_head_center_title_text));
		pictures.findViewById(R.id.ghj_head_back).performClick();
		// The header back button first closes the pager and restores the detail title, instead of
		// leaving the screen.
		assertEquals(View.GONE, pictures.findViewById(R.id.viewPager).getVisibility());
		assertEquals("消息详情", text(pictures, R.id.ghj_head_center_title_text));
	}

	@Test
	public void noNoticesOrAnAccountLoggedInElsewhere() throws Exception {
		login("zhaoliu", "123456");
		Robolectric.buildActivity(MessageNociceActivity.class).setup();
		// The list screen is built without an intent; this account has no notices, so the only
		// signal is the toast.
		waitToast("暂无消息");

		// Overwriting the saved token with a value the server does not know makes the next list
		// request come back as a session taken over elsewhere.
		userInfo().edit().putString("token", "signed-in-elsewhere").commit();
		MessageNociceActivity list = Robolectric.buildActivity(MessageNociceActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录,请重新登录", shadowOf(relogin).getMessage().toString());
		relogin.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets anything the button click posted run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Drives the announcement flow under Robolectric. With stored user info cleared, it taps the menu
 * entry and starts the list screen from the intent that tap produced. It then waits for ten rows,
 * loads more to reach twelve, opens a row, and checks the detail title and body. The waiting, row
 * access and opening are done by MessageNoticeTest helpers.
 */
package com.elrivo.message.annonce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.elrivo.message.notice.MessageNoticeTest;
import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.activity.MainMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 消息公告：不需登录，分页列表和公告详情
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest extends AppTestCase {

	@Test
	public void announcementsArePagedAndOpenTheirText() throws Exception {
		// Clearing user info makes the flow run with no logged-in user.
		userInfo().edit().clear().commit();
		GHJOACenter main = Robolectric.buildActivity(GHJOACenter.class).setup().get();
		MainMenuTest.tap(main, "消息公告");
		MessageNociceGgActivity list = Robolectric.buildActivity(MessageNociceGgActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		MessageNoticeTest.waitRows(list, 10);
		View first = MessageNoticeTest.rows(list).getView(0, null, null);
		assertEquals("关于调整窗口办公时间的公告", ((TextView) first.findViewById(R.id.message_title)).getText());
		assertEquals("推送人：办公室", ((TextView) first.findViewById(R.id.message_send_person)).getText());
		MessageNoticeTest.loadMore(list);
		MessageNoticeTest.waitRows(list, 12);

		MessageDetailActivity detail = MessageNoticeTest.open(list, 12, MessageDetailActivity.class);
		// Waits for the title first, since the detail arrives after the screen starts, and only
		// then reads the content.
		MessageNoticeTest.waitText(detail, R.id.gonggao_title, "五一劳动节放假安排");
		assertEquals("5月1日至3日放假，5月4日正常上班。", MessageNoticeTest.text(detail, R.id.gonggao_content));
	}
}

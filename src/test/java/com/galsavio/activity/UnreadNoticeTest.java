/*
 * Tests the unread-notice polling done by MessageService. The main menu's bound service polls the
 * server, and the menu then shows the newest title in the marquee, a badge on the notice tile and
 * a system notification. Opening the notices marks them read. Services are built by hand, either
 * from the intent the menu would bind with or from an intent carrying a Messenger, so each poll's
 * Bundle can be captured. Every service built through bind is remembered so its timer can be
 * cancelled after the test.
 */
package com.galsavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.elrivo.message.notice.MessageNociceActivity;
import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.http.MessageService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// 未读通知：MessageService 轮询，主界面滚动栏、角标、系统通知，标记已读
@RunWith(RobolectricTestRunner.class)
public class UnreadNoticeTest extends AppTestCase {

	private final List<MessageService> services = new ArrayList<MessageService>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadowed by Robolectric, so the test reads posted notifications back from it.
	 */
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** 测试不销毁服务，计时器一直在：测试结束时停掉，免得 180 秒后轮询到别的测试里 */
	@After
	public void stopTimers() throws Exception {
		// The timer field is private, so it is reached by reflection; the field name must match
		// the one in MessageService.
		Field timer = MessageService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		for (MessageService s : services) {
			((Timer) timer.get(s)).cancel();
		}
	}

	/** 代替系统：按主界面绑定服务的 Intent 建立服务 */
	private void bind(Intent intent) {
		// Robolectric starts no service on its own, so create and bind are called here with the
		// intent the caller supplies.
		services.add(Robolectric.buildService(MessageService.class, intent).create().bind().get());
	}

	/** 登录后的主界面，服务已绑定，等第一次轮询把未读通知放进滚动栏 */
	private ActivityController<GHJOACenter> menuWithUnread(String userid, final String title) throws Exception {
		ActivityController<GHJOACenter> c = mainMenu(shadowOf(login(userid, "123456")).getNextStartedActivity());
		final GHJOACenter main = c.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the full 11-tile menu makes sure the menu has finished its account
				// handling before the service is bound; it also means only accounts with the full
				// menu can use this helper.
				return MainMenuTest.tiles(main).size() == 11;
			}
		});
		// The menu's bind request is read back from the application shadow and fulfilled by hand.
		bind(shadowOf(app).getNextStartedService());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return marquee(main).equals(title);
			}
		});
		assertEquals("1", MainMenuTest.tile(main, "消息通知").getNum());
		// The notification is posted under id 2, with a fixed title and the notice title as its
		// text.
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("你有一条新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return c;
	}

	static String marquee(GHJOACenter main) {
		return ((TextView) main.findViewById(R.id.marqueeTv)).getText().toString();
	}

	/** 绑定服务的 Intent，轮询结果收进 polls */
	private Intent pollInto(final List<Bundle> polls) {
		Intent intent = new Intent(app, MessageService.class);
		// The handler runs on the main looper, so messages are delivered during waitFor's idling
		// and the list is never touched from another thread.
		intent.putExtra("messenger", new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				polls.add(msg.getData());
			}
		}));
		return intent;
	}

	/** 下一次轮询的结果（新起的服务 1 秒后轮询） */
	private Bundle nextPoll() throws Exception {
		final List<Bundle> polls = new ArrayList<Bundle>();
		// A fresh service is built on each call, so the first bundle it sends reflects the
		// server's state at that moment rather than an earlier poll.
		bind(pollInto(polls));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !polls.isEmpty();
			}
		});
		return polls.get(0);
	}

	@Test
	public void unreadNoticeShowsOnTheMenuAndTappingItMarksItRead() throws Exception {
		GHJOACenter main = menuWithUnread("lisi", "城西科创园一期竣工核实预约已确认").get();
		main.findViewById(R.id.marqueeTv).performClick();
		assertEquals(MessageNociceActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Tapping the marquee opens the list and resets the marquee, badge and notifications at
		// once, without waiting for another poll.
		assertEquals("暂无最新通知", marquee(main));
		assertEquals("0", MainMenuTest.tile(main, "消息通知").getNum());
		assertEquals(0, shadowOf(nm).size());
		// The server now reports no unread notice, which the poll encodes as the string "0".
		assertEquals("0", nextPoll().getString("title"));
	}

	@Test
	public void aDestroyedServicePollsNoMore() throws Exception {
		List<Bundle> polls = new ArrayList<Bundle>();
		// The service is destroyed before its first poll is due, so the three-second wait would
		// catch any poll that still ran; it is left out of services, and the test expects destroy
		// alone to stop it.
		Robolectric.buildService(MessageService.class, pollInto(polls)).create().bind().unbind().destroy();
		final long end = System.currentTimeMillis() + 3000;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
		assertEquals(0, polls.size());
	}

	@Test
	public void tappingTheNotificationOpensTheListAndTheMenuMarksItRead() throws Exception {
		ActivityController<GHJOACenter> c = menuWithUnread("zhangsan", "钱江新城安置房项目基础完成阶段核查通知");
		// Sending the notification's PendingIntent starts the list from the application context,
		// which is why the intent must carry FLAG_ACTIVITY_NEW_TASK.
		shadowOf(nm).getNotification(2).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageNociceActivity.class.getName(), list.getComponent().getClassName());
		assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// On this path, pausing the menu (as leaving it for the list would) is what marks the
		// notice read.
		c.pause();
		assertEquals("0", MainMenuTest.tile(c.get(), "消息通知").getNum());
		assertEquals("暂无最新通知", marquee(c.get()));
		Bundle next = nextPoll();
		assertEquals("0", next.getString("title"));
		assertEquals("0", next.getString("num"));
	}
}

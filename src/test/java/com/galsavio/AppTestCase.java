/*
 * Shared base for the app's tests. As soon as the class loads it starts one BureauServer per JVM
 * and publishes its address as ghj.server. It also supplies helpers that log in, build the main
 * menu, tap menu tiles and wait for rows or toasts. Every wait goes through waitFor, which idles
 * the main looper between checks, so results posted back from background requests get handled
 * while the test thread polls.
 */
package com.galsavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.login.Icon;
import com.galsavio.login.LoginActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ghjserver.BureauServer;

/**
 * 测试共用：进程内启动服务器替身（Url 读取 ghj.server 之前），等待应答回到主线程
 */
public abstract class AppTestCase {

	/**
	 * Held across all tests in the JVM and set once by server().
	 */
	private static BureauServer server;

	static {
		// Runs when any subclass is loaded, before its tests build an activity that reads the
		// address.
		server();
	}

	/**
	 * Synchronized with a null check, so concurrent first calls still start only one server.
	 */
	public static synchronized BureauServer server() {
		if (server == null) {
			server = BureauServer.start(0);
			System.setProperty("ghj.server", server.baseUrl());
		}
		return server;
	}

	public static SharedPreferences userInfo() {
		// The same preferences file the app keeps its token in; tests clear or overwrite it to set
		// up the account state.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** 在登录界面输入账号密码并登录，等到 token 保存 */
	public static LoginActivity login(String userid, String pwd) throws Exception {
		// Clearing first matters: a token left by an earlier test would make the wait below
		// succeed before this login had been answered.
		userInfo().edit().clear().commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userid)).setText(userid);
		((EditText) login.findViewById(R.id.passwd)).setText(pwd);
		login.findViewById(R.id.login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !userInfo().getString("token", "").isEmpty();
			}
		});
		return login;
	}

	/**
	 * 登录后的主界面：onCreate 查版本、onResume 查账号状态。先等版本检查答复（升级对话框）再 onResume：
	 * loopj 1.4.4 同时进行的请求共用一个 HttpContext，偶尔拿到对方已释放的连接而失败。
	 */
	public static ActivityController<GHJOACenter> mainMenu(Intent intent) throws Exception {
		ActivityController<GHJOACenter> c = Robolectric.buildActivity(GHJOACenter.class, intent).create();
		// Captured before create, so the wait sees the version-check dialog this create causes and
		// not one left by an earlier step; if no new dialog ever appears, waitFor fails after 15
		// seconds.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		// The remaining lifecycle steps run only after that answer, so the request onResume sends
		// never runs at the same time as the version check.
		return c.start().postCreate(null).resume().visible();
	}

	/** 等主界面出现名为 name 的菜单，点它，返回它启动的 Intent */
	public static Intent openTile(Activity main, final String name) throws Exception {
		final GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// A one-element array because the anonymous Callable can only capture final locals; -1
		// means not found yet, and with duplicate names the last match wins.
		final int[] at = {-1};
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					if (((Icon) grid.getAdapter().getItem(i)).getiName().equals(name)) {
						at[0] = i;
					}
				}
				return at[0] >= 0;
			}
		});
		// No view is passed, so only the position and id reach the grid's click listener.
		grid.performItemClick(null, at[0], at[0]);
		return shadowOf(main).getNextStartedActivity();
	}

	/** 等列表显示出含 text 的一行 */
	public static void waitForRow(final ListView list, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
			}
		});
	}

	/** 等到最近一条 Toast 是 text */
	public static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** 空转主线程消息队列，直到条件成立（最多 15 秒） */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling first runs everything already posted, so a condition that is already true
			// still costs one idle; the 20 ms sleep gives background threads time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}
}

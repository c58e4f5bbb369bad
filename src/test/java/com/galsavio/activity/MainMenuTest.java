/*
 * Checks the main menu grid, whose tiles depend on the account, along with the version-upgrade
 * flow and the exit confirmation. The static helpers read tile names from the grid adapter's Icon
 * items and look up or tap a tile by name. menu chains AppTestCase.login and mainMenu, then waits
 * until the grid holds the tile count that account is expected to get. Other test classes reuse
 * tiles, tile, tap and menu.
 */
package com.galsavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.login.Icon;
import com.galsavio.login.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// 主界面：按账号状态显示的菜单、版本升级、退出
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTestCase {

	/**
	 * Tiles a logged-out user sees, in display order; the other accounts' expectations are built
	 * from or compared against this list.
	 */
	static final List<String> PUBLIC = Arrays.asList("在线申报", "办事指南", "消息公告", "常用表格", "退出");

	public static List<String> tiles(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Names are read from the adapter items, not from views, so they are available before
			// any row is drawn.
			names.add(((Icon) grid.getAdapter().getItem(i)).getiName());
		}
		return names;
	}

	public static Icon tile(Activity main, String name) {
		// Looks the tile up by its position in the name list, so it returns the first tile with
		// that name.
		return (Icon) ((GridView) main.findViewById(R.id.gridView1)).getAdapter().getItem(tiles(main).indexOf(name));
	}

	public static void tap(Activity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		int i = tiles(main).indexOf(name);
		// A freshly created view for that position is passed, so the listener receives a real view
		// as it would on a device.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	/** 登录后打开登录界面启动的主界面，等菜单按账号状态建好 */
	public static GHJOACenter menu(String userid, final int tileCount) throws Exception {
		LoginActivity login = login(userid, "123456");
		final GHJOACenter main = mainMenu(shadowOf(login).getNextStartedActivity()).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The account-dependent tiles arrive asynchronously, so the test waits for the
				// exact count instead of reading whatever grid is there first.
				return tiles(main).size() == tileCount;
			}
		});
		return main;
	}

	@Test
	public void launcherShowsPublicTilesWhenLoggedOut() throws Exception {
		// With no saved token, the public tiles are asserted right after setup without any wait.
		userInfo().edit().clear().commit();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(GHJOACenter.class, launch).setup().get();
		// Confirms that the manifest's launcher entry is GHJOACenter, which is why building it
		// directly matches a device launch.
		assertEquals(GHJOACenter.class.getName(), launch.getComponent().getClassName());
		assertEquals(PUBLIC, tiles(main));
	}

	@Test
	public void menuFollowsAccountState() throws Exception {
		// Three accounts give three states: a full menu of 11 tiles, a limited one of 7 and a
		// disabled one of 5.
		GHJOACenter full = menu("zhangsan", 11);
		assertEquals(Arrays.asList("咨询预约", "在线申报", "进度查询", "过程上报", "公示登记", "办事指南", "常用表格",
				"消息通知", "消息公告", "个人中心", "退出"), tiles(full));
		assertEquals(View.VISIBLE, full.findViewById(R.id.main_linear2).getVisibility());
		assertEquals("欢迎您，张三", ((TextView) full.findViewById(R.id.username)).getText().toString());

		GHJOACenter limited = menu("zhaoliu", 7);
		List<String> expected = new ArrayList<String>(PUBLIC);
		// The limited menu is the public tiles followed by two extra tiles, in that order.
		expected.addAll(Arrays.asList("个人中心", "咨询预约"));
		assertEquals(expected, tiles(limited));
		// The main_linear2 section is shown for the full account and hidden for the limited one.
		assertEquals(View.GONE, limited.findViewById(R.id.main_linear2).getVisibility());

		final GHJOACenter disabled = menu("wangwu", 5);
		assertEquals(PUBLIC, tiles(disabled));
		Dialog notice = null;
		// The disabled notice is a custom dialog rather than an AlertDialog, so it is found by
		// scanning every shown dialog for the one still showing that hint text.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView hint = (TextView) d.findViewById(R.id.dialog_hint);
			if (d.isShowing() && hint != null && hint.getText().toString().equals("该账号已被禁用，请重新登录")) {
				notice = d;
			}
		}
		notice.findViewById(R.id.dialog_ok).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(disabled).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToInstaller() throws Exception {
		// With no saved token the menu stays public, and the first alert dialog expected is the
		// upgrade offer.
		userInfo().edit().clear().commit();
		final GHJOACenter main = Robolectric.buildActivity(GHJOACenter.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本升级", shadowOf(update).getTitle().toString());
		assertTrue(shadowOf(update).getMessage().toString().startsWith("1.1版更新内容："));
		// The positive button starts the download; the installer intent is started only after the
		// file is written, so the test waits for it.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK lands in a directory named oadownloads under the name ghjmobile.apk, and it must
		// not be empty.
		assertEquals("oadownloads", apk.getParentFile().getName());
		assertEquals("ghjmobile.apk", apk.getName());
		assertTrue(apk.length() > 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The progress dialog shown during the download has been dismissed by the time the
		// installer is started.
		assertFalse(progress.isShowing());
	}

	@Test
	public void noUpdateDialogWhenTheAppIsCurrent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode to 2 before create makes the version check find
		// nothing newer, so no dialog should follow.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		final GHJOACenter main = Robolectric.buildActivity(GHJOACenter.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty msg is taken as the sign that the version-check answer has been
				// handled, so the absence of a dialog is checked only after that.
				return !main.msg.isEmpty();
			}
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitClosesEveryTrackedScreen() throws Exception {
		LoginActivity login = login("lisi", "123456");
		final GHJOACenter main = mainMenu(shadowOf(login).getNextStartedActivity()).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tiles(main).contains("退出");
			}
		});
		tap(main, "退出");
		// The confirm dialog opens on the tap itself, with no wait.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button dismisses without exiting; the negative one confirms the exit.
		assertFalse(main.isFinishing());
		tap(main, "退出");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Exiting finishes the login screen too, not only the menu, so every tracked screen is
		// closed.
		assertTrue(login.isFinishing());
	}
}

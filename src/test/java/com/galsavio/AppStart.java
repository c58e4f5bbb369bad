/*
 * Launches the app as a device would, inside the Robolectric JVM. The manifest's launcher intent
 * picks the main activity, and the service that activity asks to bind is created and bound by
 * hand. After a fixed three-second window of main-looper idling, the visible text is printed and
 * the whole window is rendered to a PNG. The class does not extend AppTestCase, so no server is
 * started here.
 */
package com.galsavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galsavio.http.MessageService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动应用：按清单的启动项打开主界面，代替系统绑定 MessageService，等首批应答后打印界面文字并保存截图。
 * 服务器地址取系统属性 ghj.server（README 的启动命令先启动服务器替身）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launcher intent rather than a literal, so changing the launcher
		// activity in the manifest changes what starts here.
		final Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		Intent bound = shadowOf(app).getNextStartedService();
		// Null when the started screen did not ask for a service, in which case nothing is bound.
		if (bound != null) {
			Robolectric.buildService(MessageService.class, bound).create().bind();
		}
		long until = System.currentTimeMillis() + 3000;
		// A fixed wait rather than a condition: the looper is idled every 20 ms, and whatever
		// responses arrive within the three seconds are on screen when it is captured.
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = main.getWindow().getDecorView();
		print(root);
		// Native graphics mode is what lets draw produce real pixels here; the bitmap is sized to
		// the laid-out window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/app-start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void print(View view) {
		// Returning for both INVISIBLE and GONE skips a hidden view together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		// Lists are checked before ViewGroup because AbsListView is itself a ViewGroup. Walking
		// the adapter builds a view for every item, including rows not on screen, instead of only
		// the attached children.
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

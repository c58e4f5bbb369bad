/*
 * Tests the personal centre and the password change screen. personal reaches PersonalActivity the
 * way a user does, through MainMenuTest's menu and its "个人中心" tile. The first test seeds a cache
 * file in external storage, checks the profile fields and the cache size, clears the cache through
 * its dialog and then logs out. The other tests submit the password form through submit and check
 * the toasts it raises, then that login works with the new password.
 */
package com.galsavio.ghj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.activity.MainMenuTest;
import com.galsavio.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// 个人中心：资料、缓存清理、注销；修改密码
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AppTestCase {

	/**
	 * Reads a TextView's text as a String; the id must name a TextView in that activity.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static PersonalActivity personal(String userid) throws Exception {
		GHJOACenter main = MainMenuTest.menu(userid, 11);
		MainMenuTest.tap(main, "个人中心");
		return Robolectric.buildActivity(PersonalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void personalCentreShowsTheAccountClearsTheCacheAndLogsOut() throws Exception {
		// Storage is marked mounted and the file is written before the personal screen is built,
		// so the cache figure the screen shows on creation includes the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File images = new File(Environment.getExternalStorageDirectory(), "GHJServerDownloads/images");
		images.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(images, "cached.png"));
		// 2048 bytes is exactly 2 KB, which the screen shows as "2.00KB" with two decimals.
		out.write(new byte[2048]);
		out.close();
		final PersonalActivity personal = personal("lisi");
		assertEquals("欢迎您，李四", text(personal, R.id.username));
		assertEquals("杭州城建开发有限公司", text(personal, R.id.info_company));
		assertEquals("工程部", text(personal, R.id.info_department));
		assertEquals("资料员", text(personal, R.id.info_position));
		assertEquals("1.0", text(personal, R.id.info_version));
		assertEquals("当前缓存：2.00KB", text(personal, R.id.current_cache));

		personal.findViewById(R.id.rel_clean).performClick();
		// The negative button is the confirming choice in the clean-cache dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper's clock by 200 ms, so main-thread work posted
				// with a delay can run before the toast is checked again.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return "清理完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An empty cache shows as "0.00B", and the images directory must itself be emptied.
		assertEquals("当前缓存：0.00B", text(personal, R.id.current_cache));
		assertEquals(0, images.list().length);

		personal.findViewById(R.id.info_zhuxiao).performClick();
		// Logout leaves no stored usernames; the "" default also covers the key being removed
		// entirely.
		assertEquals("", userInfo().getString("usernames", ""));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fills old, new and confirm in that order and then clicks submit; callers read the outcome
	 * from the latest toast.
	 */
	static void submit(Activity a, String old, String npsw, String confirm) {
		((EditText) a.findViewById(R.id.ed_old_password)).setText(old);
		((EditText) a.findViewById(R.id.ed_new_password)).setText(npsw);
		((EditText) a.findViewById(R.id.ed_confirm_password)).setText(confirm);
		a.findViewById(R.id.submit_password).performClick();
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		PersonalActivity personal = personal("zhouba");
		personal.findViewById(R.id.change_password).performClick();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(personal).getNextStartedActivity()).setup().get();
		submit(change, "123456", "abc12345", "abc12345");
		// waitToast rather than an immediate read, because success is reported only after the
		// change request returns.
		waitToast("密码修改成功");
		assertTrue(change.isFinishing());
		// Setting isCheck before LoginActivity is built makes it prefill the remembered password,
		// which must now be the new one.
		userInfo().edit().putBoolean("isCheck", true).commit();
		LoginActivity remembered = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("abc12345", ((EditText) remembered.findViewById(R.id.passwd)).getText().toString());
		login("zhouba", "abc12345");
		assertEquals("周八", userInfo().getString("usernames", ""));
	}

	@Test
	public void passwordChangeChecksItsFieldsAndTheOldPassword() throws Exception {
		// Here the change screen is built with no intent, after a plain login as zhangsan.
		login("zhangsan", "123456");
		final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		submit(change, "123456", "123456", "123456");
		// Checks that old and new passwords differ; this and the next two checks toast at once, so
		// the toast is read without waiting.
		assertEquals("旧密码不能与新密码相同,请重新输入", ShadowToast.getTextOfLatestToast());
		submit(change, "123456", "abc12345", "abc12346");
		assertEquals("两次输入的密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		submit(change, "123456", "abc", "abc");
		// "abc" matches in both fields but still fails the format check, so the format is checked
		// after the two fields are compared.
		assertEquals("你输入的密码格式不正确", ShadowToast.getTextOfLatestToast());
		submit(change, "999999", "abc12345", "abc12345");
		// A wrong old password is reported only after a server reply, hence the wait.
		waitToast("原密码错误");
		assertFalse(change.isFinishing());
		// On that failure the screen stays open and the new-password field is cleared.
		assertEquals("", ((EditText) change.findViewById(R.id.ed_new_password)).getText().toString());
	}
}

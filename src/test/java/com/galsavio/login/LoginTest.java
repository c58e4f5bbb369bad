/*
 * Drives LoginActivity and RegisterActivity through Robolectric to check login, the
 * remember-account checkbox and registration. Outcomes are read from the shared user-info
 * preferences and from the next Intent each screen starts. Replies that arrive asynchronously are
 * awaited with waitFor or waitToast from AppTestCase. The helpers clear the preferences before
 * building a fresh screen, so each scenario starts with no stored account.
 */
package com.galsavio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.ghjmobile.R;
import com.galsavio.AppTestCase;
import com.galsavio.activity.GHJOACenter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// 登录、记住账号、注册
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

	/**
	 * Casts without checking, so the id must name an EditText in that activity's layout.
	 */
	static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/** 点登录，等到 token 保存，返回启动的主界面 Intent */
	static Intent loginWithShownFields(LoginActivity login) throws Exception {
		login.findViewById(R.id.login).performClick();
		// Treats a non-empty token as the sign that the asynchronous login has finished. Callers
		// must remove any earlier token first, or the wait passes at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !userInfo().getString("token", "").isEmpty();
			}
		});
		// getNextStartedActivity consumes the Intent, so a later call would not see it again.
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void loginStoresTheAccountAndRememberedFieldsLogInAgain() throws Exception {
		LoginActivity login = login("zhangsan", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("zhangsan", userInfo().getString("userid", ""));
		assertEquals("张三", userInfo().getString("usernames", ""));
		assertEquals("项目经理", userInfo().getString("position", ""));
		assertEquals("c1001", userInfo().getString("companyid", ""));
		assertEquals("杭州城建开发有限公司", userInfo().getString("companyname", ""));
		assertEquals("工程部", userInfo().getString("department", ""));
		// The main screen is started as soon as the login succeeds.
		assertEquals(GHJOACenter.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		((CheckBox) login.findViewById(R.id.imgbutton)).performClick();

		// Ticking the checkbox above is what makes the next LoginActivity prefill both fields. The
		// token is removed so that loginWithShownFields can detect the new login.
		userInfo().edit().remove("token").commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", field(again, R.id.userid).getText().toString());
		assertEquals("123456", field(again, R.id.passwd).getText().toString());
		// A remembered account is shown with its user id field disabled, so it can't be edited.
		assertFalse(field(again, R.id.userid).isEnabled());
		assertEquals(GHJOACenter.class.getName(), loginWithShownFields(again).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordOrEmptyFieldsDoNotLogIn() throws Exception {
		// Cleared preferences mean both fields start empty. The empty-field toasts can be read
		// straight after the click, while the wrong-password toast comes back asynchronously and
		// needs waitToast.
		userInfo().edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		field(login, R.id.userid).setText("zhangsan");
		login.findViewById(R.id.login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		field(login, R.id.passwd).setText("654321");
		login.findViewById(R.id.login).performClick();
		waitToast("密码错误，请重新输入");
		// A refused login must leave no token and start no screen.
		assertEquals("", userInfo().getString("token", ""));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Starts from cleared preferences and follows the register link. RegisterActivity is built
	 * from the Intent the login screen started.
	 */
	static RegisterActivity registerScreen() {
		userInfo().edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_tv).performClick();
		return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Sets every register field. Only account, name and phone vary, so each check can be hit in
	 * turn while the password and company fields always hold the same valid values.
	 */
	static void fill(RegisterActivity reg, String account, String name, String phone) {
		field(reg, R.id.account_ed).setText(account);
		field(reg, R.id.name_ed).setText(name);
		field(reg, R.id.password_ed).setText("abc123");
		field(reg, R.id.phone_ed).setText(phone);
		field(reg, R.id.position_ed).setText("工程师");
		field(reg, R.id.conpanyName_ed).setText("杭州新城建设有限公司");
		field(reg, R.id.companyAddress_ed).setText("杭州市江干区新城路1号");
		field(reg, R.id.companyPerson_ed).setText("钱七");
		field(reg, R.id.companyPhone_ed).setText("13900000009");
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		RegisterActivity reg = registerScreen();
		// Takes the last six digits of the current time. For example, a time ending in ...123456
		// ms gives "reg123456", so repeated runs rarely reuse an account.
		String account = String.format("reg%06d", System.currentTimeMillis() % 1000000);
		fill(reg, account, "钱七", "13900000008");
		reg.findViewById(R.id.register_btn).performClick();
		waitToast("注册成功，请等待规划局审核");
		// The login screen is built from the Intent that registration started and shows the new
		// account already filled in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(reg).getNextStartedActivity())
				.setup().get();
		assertEquals(account, field(login, R.id.userid).getText().toString());
		loginWithShownFields(login);
		assertEquals(account, userInfo().getString("userid", ""));
		assertEquals("钱七", userInfo().getString("usernames", ""));
	}

	@Test
	public void registerChecksItsFieldsAndRefusesATakenAccount() throws Exception {
		RegisterActivity reg = registerScreen();
		// A three-letter account is refused by the account check even though name and phone are
		// valid.
		fill(reg, "abc", "钱七", "13900000008");
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("账号为空或输入不合法", ShadowToast.getTextOfLatestToast());
		// The surrogate pair forms one emoji character, which the name check rejects.
		fill(reg, "qianqi01", "钱七\uD83D\uDE00", "13900000008");
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
		fill(reg, "qianqi01", "钱七", "1390000");
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("您输入的手机号码为空或不合法", ShadowToast.getTextOfLatestToast());
		// Every field passes the local checks here, so the taken-account refusal arrives
		// asynchronously and no screen is started.
		fill(reg, "zhangsan", "钱七", "13900000008");
		reg.findViewById(R.id.register_btn).performClick();
		waitToast("该账号已被注册");
		assertEquals(null, shadowOf(reg).getNextStartedActivity());
	}
}

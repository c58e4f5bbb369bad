/*
 * Login screen. It validates the user id and password, posts them to Url.loginUrl, and on success
 * stores the returned token and profile fields in the "userInfo" SharedPreferences before opening
 * GHJOACenter. A checkbox, persisted as "isCheck", refills the saved credentials on the next
 * launch and locks the fields. onCreate must build the widgets (including sp) before the response
 * handler that writes to sp, and must build the loading dialog before any request can call
 * showProgress.
 */
package com.galsavio.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ghjmobile.R;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Opens RegisterActivity when tapped.
	 */
	private TextView regist_tv; // 注册
	private EditText userId;
	private EditText passwd;
	private Button loginButton;
	/**
	 * Both values are captured at submit time so the success callback saves exactly what was sent,
	 * even if the fields change afterwards.
	 */
	private String userNameValue;
	private String passwordValue;
	/**
	 * Created once in initHandler and reused for every login attempt.
	 */
	private UMOJsonHttpResponseHandler responseHandler;
	private TextView mProgressImageView;
	private Animation mLoadingAnim;
	private Dialog mLoadingDialog;
	private GHJServierPlatformApplication servierApplication;
	/**
	 * Holds the saved credentials, the "isCheck" flag, and the profile values written after a
	 * successful login.
	 */
	private SharedPreferences sp;
	private ProgressDialog mProgressDialog;
	private CheckBox imgbutton;

	public Dialog getmLoadingDialog() {
		return mLoadingDialog;
	}

	public void setmLoadingDialog(Dialog mLoadingDialog) {
		this.mLoadingDialog = mLoadingDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initWidget();
		// Must run after initWidget, because the callbacks it creates write to sp.
		initHandler();
		initDialog();
		servierApplication = GHJServierPlatformApplication.getInstance();
		// Registers this activity with the application object, which keeps its own list of
		// activities.
		servierApplication.addActivity(this);
	}

	/**
	 * 初始化试图模块
	 */
	private void initWidget() {
		regist_tv = (TextView) findViewById(R.id.regist_tv);
		regist_tv.setOnClickListener(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = (EditText) findViewById(R.id.userid);
		passwd = (EditText) findViewById(R.id.passwd);
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		imgbutton = (CheckBox) findViewById(R.id.imgbutton);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("登录中...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// When "isCheck" was saved as true, the stored userName and password are put back into the
		// fields.
		boolean check = sp.getBoolean("isCheck", false);
		if (check) {
			imgbutton.setChecked(true);
			String usernames = sp.getString("userName", "");
			String password = sp.getString("password", "");
			userId.setText(usernames);
			passwd.setText(password);
		}
		// Until a login has stored a non-empty "usernames" value, the box is unchecked and the
		// fields are cleared, even when "isCheck" is true.
		if (Sys.isNull(sp.getString("usernames", ""))) {
			imgbutton.setChecked(false);
			userId.setText("");
			passwd.setText("");
		}

		// A checked box locks both fields, so the remembered credentials are what gets submitted.
		if (imgbutton.isChecked()) {
			userId.setEnabled(false);
			passwd.setEnabled(false);

		} else {
			userId.setEnabled(true);
			passwd.setEnabled(true);
		}

		// The listener is attached after the initial setChecked calls above, so restoring the
		// state at startup does not write "isCheck" back.
		imgbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (imgbutton.isChecked()) {
					userId.setEnabled(false);
					passwd.setEnabled(false);
					// Written immediately with commit(), so the choice is kept even if the login
					// never succeeds.
					sp.edit().putBoolean("isCheck", true).commit();
				} else {
					userId.setEnabled(true);
					passwd.setEnabled(true);
					sp.edit().putBoolean("isCheck", false).commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_tv:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			commit();
			break;

		default:
			break;
		}
	}

	private void commit() {
		userNameValue = userId.getText().toString();
		passwordValue = passwd.getText().toString();
		// Checks run in order and only the first failure is shown: emoji in either field first,
		// then an empty user id, then an empty password.
		if (GhjTool.containsEmoji(userNameValue)) {
			Sys.showToast("不支持表情的输入");
		} else if (GhjTool.containsEmoji(passwordValue)) {
			Sys.showToast("不支持表情的输入");
		} else if (Sys.isNull(userNameValue)) {
			Sys.showToast("用户名不能为空");
		} else if (Sys.isNull(passwordValue)) {
			Sys.showToast("密码不能为空");
		} else {
			RequestParams params = new RequestParams();
			params.add("userid", userNameValue);
			params.add("pwd", passwordValue);
			// The post is asynchronous, so the dialog is shown right after the request is queued;
			// every path in the handler then calls hideProgress.
			UMOHttpService.post(Url.loginUrl, params, responseHandler);
			showProgress();
		}
	}

	/**
	 * 用于接收执行后的消息
	 */
	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String code;
				try {
					// A missing "code" or "desc" throws JSONException and is reported as a login
					// failure.
					code = response.getString("code");

					String desc = response.getString("desc");
					// A code of "1000" stops the login and shows the server's desc text; any other
					// code goes on to parse the user data.
					if (code.equals("1000")) {
						Sys.showToast(desc);
						hideProgress();
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					hideProgress();
					Sys.showToast("登录失败");
					return;
				}
				if (response != null) {
					try {
						String usernames;
						String position;
						String companyid;
						String companyname;
						String department;
						String userid;
						// Every field uses getString/getJSONObject, so one missing key, for
						// example no dbADepartment object, aborts the whole save and shows "登录失败";
						// nothing is written unless all the fields parse.
						String token = response.getString("token");
						JSONObject user = response.getJSONObject("obj");
						usernames = user.getString("name");
						userid = user.getString("userid");
						position = user.getString("position");
						companyid = user.getString("constructionunitid");
						JSONObject unit = user
								.getJSONObject("dbAConstructionunit");
						companyname = unit.getString("name");
						JSONObject dept = user.getJSONObject("dbADepartment");
						department = dept.getString("name");
						SharedPreferences.Editor edit = sp.edit();
						// The submitted credentials are saved on every successful login, whether
						// or not the remember box is checked.
						edit.putString("userName",
								Sys.isCheckNull(userNameValue));
						edit.putString("password",
								Sys.isCheckNull(passwordValue));
						edit.putString("token", Sys.isCheckNull(token));
						edit.putString("usernames", Sys.isCheckNull(usernames));
						edit.putString("userid", Sys.isCheckNull(userid));
						edit.putString("position", Sys.isCheckNull(position));
						edit.putString("companyname",
								Sys.isCheckNull(companyname));
						edit.putString("department",
								Sys.isCheckNull(department));
						edit.putString("companyid", Sys.isCheckNull(companyid));
						// commit() writes synchronously, so GHJOACenter, started below, can read
						// the token and profile right away.
						edit.commit();
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
						Sys.showToast("登录失败");
						return;
					}
				}
				hideProgress();
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(LoginActivity.this,
						GHJOACenter.class);
				// Tells GHJOACenter that it was reached through a fresh login.
				intent.putExtra("isLogin", true);
				startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				// Any failure callback, whatever the status code, shows the same network message.
				hideProgress();
				Sys.showToast("登录失败，请检查网络！");
			}
		};
	}

	/**
	 * 进度条
	 */
	private void initDialog() {
		mLoadingDialog = new Dialog(this);
		mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingDialog.setContentView(R.layout.umo_loading_dialog_layout);
		// Only the back key can cancel the dialog; a touch outside it does not dismiss it.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mProgressImageView = (TextView) mLoadingDialog
				.findViewById(R.id.dialog_progress);
		// The spinner glyph comes from an icon font in the app's assets, so the TextView needs
		// this typeface to render it.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"iconfont2/iconfont.ttf");
		mProgressImageView.setTypeface(tf);
		((TextView) mLoadingDialog.findViewById(R.id.dialog_hint))
				.setText("登录中...");
		mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.progress_rotate);
	}

	protected void showProgress() {
		if (mLoadingAnim != null) {
			// Clearing first restarts the rotation from the beginning when a second login is
			// submitted while the animation is still attached.
			mProgressImageView.clearAnimation();
			mProgressImageView.startAnimation(mLoadingAnim);
		}
		mLoadingDialog.show();
	}

	protected void hideProgress() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens GHJOACenter instead of closing this screen, and the event is consumed, so the
		// default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, GHJOACenter.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Collects a registration form, checks every field on the client, and posts it to the registration
 * endpoint. A click on the button runs Register, which either shows one toast for the first
 * failing check or sends the request and shows the progress dialog. The shared responseHandler
 * then hides the dialog. On success it saves the entered account, name and password in the
 * userInfo preferences and opens LoginActivity.
 */
package com.galsavio.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends GhjOAActivity {

	private EditText account_ed, name_ed, password_ed, phone_ed, position_ed,
			companyName_ed, companyAddress_ed, companyPerson_ed,
			companyPhone_ed;

	private Button register_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.register_activity_);
		initView();
	}

	/**
	 * Must run after baseSetContentView, because every lookup here searches that layout; the
	 * company name field uses the layout id conpanyName_ed.
	 */
	private void initView() {
		ghj_title.setText("注册");

		account_ed = (EditText) findViewById(R.id.account_ed);
		name_ed = (EditText) findViewById(R.id.name_ed);
		password_ed = (EditText) findViewById(R.id.password_ed);

		phone_ed = (EditText) findViewById(R.id.phone_ed);
		position_ed = (EditText) findViewById(R.id.position_ed);
		companyName_ed = (EditText) findViewById(R.id.conpanyName_ed);
		companyAddress_ed = (EditText) findViewById(R.id.companyAddress_ed);
		companyPerson_ed = (EditText) findViewById(R.id.companyPerson_ed);
		companyPhone_ed = (EditText) findViewById(R.id.companyPhone_ed);

		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register();
			}
		});
	}

	private void Register() {
		String account = account_ed.getText().toString();
		String name = name_ed.getText().toString();
		String password = password_ed.getText().toString();
		String phone = phone_ed.getText().toString();
		String position = position_ed.getText().toString();
		String companyName = companyName_ed.getText().toString();
		String companyAddress = companyAddress_ed.getText().toString();
		String companyPerson = companyPerson_ed.getText().toString();
		String companyPhone = companyPhone_ed.getText().toString();
		
		// The emoji checks and the length checks form one else-if chain, so each click shows at
		// most one toast, from the first failing field; phone and companyPhone are not in the
		// emoji list.
		if (GhjTool.containsEmoji(account)) {
			Sys.showToast("不支持表情输入");
		}else if (GhjTool.containsEmoji(name)) {
			Sys.showToast("不支持表情输入");
		}else if (GhjTool.containsEmoji(password)) {
			Sys.showToast("不支持表情输入");
		}else if (GhjTool.containsEmoji(position)) {
			Sys.showToast("不支持表情输入");
		}else if (GhjTool.containsEmoji(companyName)) {
			Sys.showToast("不支持表情输入");
		}else if (GhjTool.containsEmoji(companyAddress)) {
			Sys.showToast("不支持表情输入");
		}else if (GhjTool.containsEmoji(companyPerson)) {
			Sys.showToast("不支持表情输入");
		}else
		
		
		if (Sys.isNull(account) || account.length() < 6
				|| account.length() > 12) {
			Sys.showToast("账号为空或输入不合法");
		} else if (Sys.isNull(name) || name.length() > 10) {
			Sys.showToast("用户名为空或输入不合法");
		} else if (Sys.isNull(password) || password.length() < 6
				|| password.length() >12) {
			Sys.showToast("密码不合法，请输入6-12位数字或字母组成密码");
		} else if (Sys.isNull(phone)
				|| phone.length() != 11) {
			Sys.showToast("您输入的手机号码为空或不合法");
		} else if (Sys.isNull(position) || position.length() > 10) {
			Sys.showToast("职位名称为空或输入不合法");
		} else if (Sys.isNull(companyName) || companyName.length() > 100) {
			Sys.showToast("建设单位名称为空或输入不合法");
		} else if (Sys.isNull(companyAddress) || companyAddress.length() > 100) {
			Sys.showToast("建设单位地址为空或输入不合法");
		} else if (Sys.isNull(companyPerson) || companyPerson.length() > 10) {
			Sys.showToast("建设单位联系人为空或输入不合法");
		}else if (Sys.isNull(companyPhone)
				|| companyPhone.length() != 11) {
			Sys.showToast("建设单位联系电话为空或输入不合法");
		}
		else {
			// Reached only when every check passes; the keys are the server's field names, so the
			// account is sent as userid.
			RequestParams params = new RequestParams();
			params.add("userid", account);
			params.add("name", name);
			params.add("password", password);
			params.add("phone", phone);
			params.add("position", position);
			params.add("companyname", companyName);
			params.add("companyaddress", companyAddress);
			params.add("companyperson", companyPerson);
			params.add("companyphone", companyPhone);
			// The post is asynchronous, so the dialog opens right after it; both callbacks of
			// responseHandler close it.
			UMOHttpService.post(Url.regist, params, responseHandler);
			showProgress();
		}

	}

	/**
	 * The reply must be a JSON object with string fields code and desc; a missing key throws
	 * JSONException, which is only printed, with the dialog already hidden.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			hideProgress();
			try {
				JSONObject obj = new JSONObject(content);
				String code = obj.getString("code");
				String desc = obj.getString("desc");
				// Code "0" is success and "1000" just shows desc; any other code shows nothing.
				if (code.equals("0")) {
					Sys.showToast(desc);
					String userName = name_ed.getText().toString();
					String password = password_ed.getText().toString();
					// Preferences are written only when the name is not empty: "usernames" holds
					// the display name, "userName" the account, and isCheck is true. The login
					// screen opens either way.
					if (Sys.isNotNull(userName)) {
						SharedPreferences sp = getSharedPreferences("userInfo",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("usernames", userName);
						editor.putString("userName", account_ed.getText().toString());
						editor.putString("password", Sys.isCheckNull(password));
						editor.putBoolean("isCheck", true);
						editor.commit();
					}
					Intent intent = new Intent(RegisterActivity.this,
							LoginActivity.class);
					startActivity(intent);

				} else if (code.equals("1000")) {
					Sys.showToast(desc);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			hideProgress();
			Sys.showToast("连接服务器失败，请检查网络后重试！");
		};

	};
}

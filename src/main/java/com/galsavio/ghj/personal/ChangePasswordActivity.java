/*
 * Lets the user change their password. onClick checks the three input fields in a fixed order, and
 * changePassword is called only when every check passes. It posts the stored user id with the old
 * and new passwords, and the reply goes to the shared responseHandler built in onCreate. That
 * handler reads a JSON "code" field: on 0 it stores the new password in the "userInfo" preferences
 * and closes the screen, and otherwise it shows the server's "desc" and empties the fields.
 */
package com.galsavio.ghj.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity  extends GhjOAActivity{
	private EditText ed_old_password;
	private EditText ed_new_password;
	private EditText ed_confirm_password;
	private Button submit_password;
	private UMOJsonHttpResponseHandler responseHandler;
	/**
	 * Both are captured on every submit click, so the success handler saves exactly the
	 * newPassword value that was sent.
	 */
	private String oldPassword;
	private String newPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.activity_change_password);
		initViews();
		// The handler is built once, here, before any click can reach changePassword, which passes
		// it to every post.
		initHandler();
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				int code;
				String desc;

				if(response != null){
					try {
						code = response.getInt("code");
						desc = response.getString("desc");					
						// Code 0 is the only success value; saving newPassword keeps the
						// "password" entry in "userInfo" in step with the server.
						if(code == 0){
							hideProgress();
							getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("password", newPassword).commit();
							Sys.showToast("密码修改成功");
							finish();
						}
						else{
							hideProgress();
							ed_old_password.setText("");
							Sys.showToast(desc);	
							ed_old_password.setText("");
							ed_new_password.setText("");
							ed_confirm_password.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String responseBody, Throwable error) {
				super.onFailure(responseBody, error);
				// On a network or HTTP failure a generic string resource is shown and the fields
				// keep their text, so the user can submit again.
				Sys.showToast(R.string.illegal_state_exception);
				hideProgress();
			}
		};
	}

	private void initViews() {
		ghj_title.setText("修改密码");
		ed_old_password = (EditText) findViewById(R.id.ed_old_password);
		ed_new_password = (EditText) findViewById(R.id.ed_new_password);
		ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);
		submit_password = (Button) findViewById(R.id.submit_password);
		submit_password.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == submit_password){
			 oldPassword = ed_old_password.getText().toString();
			 newPassword = ed_new_password.getText().toString();
			 String confirm_password = ed_confirm_password.getText().toString();	
			 // The pattern accepts 6 to 12 ASCII letters or digits only: "abc123" passes, "abc12"
			 // is too short, and "abc_123" fails on the underscore.
			 String regex = "^[a-zA-Z0-9]{6,12}$";
			 Pattern pattern = Pattern.compile(regex);
		     Matcher oldMatcher = pattern.matcher(oldPassword);
		     Matcher newMatcher = pattern.matcher(newPassword);
		     Matcher confirmMatcher = pattern.matcher(confirm_password);
			
			// The first failing check shows its toast and stops the chain. Order: emoji, then
			// empty fields, then old equal to new, then confirmation mismatch, then format. For
			// example, old "abc123" with new "abc123" hits the equality branch, while new
			// "abc1234" with confirm "abc1235" hits the mismatch branch.
			if(GhjTool.containsEmoji(oldPassword)){
				Sys.showToast("不支持表情输入");
			}
			
			else if(GhjTool.containsEmoji(newPassword)){
				Sys.showToast("不支持表情输入");
			}
			
			else if(GhjTool.containsEmoji(confirm_password)){
				Sys.showToast("不支持表情输入");
			}
			
			else if(oldPassword.equals("")){
				Sys.showToast("请输入旧密码");
			}
			
			else if(newPassword.equals("")){
				Sys.showToast("请输入新密码");
			}
			
			else if(confirm_password.equals("")){
				Sys.showToast("请再次输入新密码");
			}
			
			else if(oldPassword.equals(newPassword)){
				Sys.showToast("旧密码不能与新密码相同,请重新输入");
			    ed_old_password.setText("");
			    ed_new_password.setText("");
			    ed_confirm_password.setText("");
			}
			
			else if(!newPassword.equals(confirm_password)){
				Sys.showToast("两次输入的密码不一致,请重新输入");
			}
			
			else if(!oldMatcher.matches()){
				Sys.showToast("你输入的密码格式不正确");
			}
			else if(!newMatcher.matches()){
				Sys.showToast("你输入的密码格式不正确");
			}
			else if(!confirmMatcher.matches()){
				Sys.showToast("你输入的密码格式不正确");
			}
			
			else{
				changePassword();
		    }
		}
	}
	/**
	 * 修改密码
	 */
	private void changePassword() {
		// If no "userid" was ever saved, an empty string is sent.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String userid = sp.getString("userid", "");
		RequestParams params = new RequestParams();
		params.add("userid",userid);
		params.add("opsw",oldPassword);
		params.add("npsw",newPassword);
		// The post is asynchronous, so the progress dialog shown next stays up until one of the
		// handler's callbacks hides it.
		UMOHttpService.post(Url.changePassword, params, responseHandler);
		showProgress();
		dialog_hint.setText("请稍后...");
	}
}

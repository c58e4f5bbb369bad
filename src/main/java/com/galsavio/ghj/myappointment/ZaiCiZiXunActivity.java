/*
 * Lets the user write a follow-up question for one task and send it. The task id arrives as the
 * "taskId" extra, a text watcher keeps a length counter against a 200-character limit, and the
 * submit click checks the text before it issues a GET to Url.compleZixun through the shared
 * responseHandler. A reply with code 0 sets result 1 and closes the screen.
 * ZiXunAppointmentDetailActivity starts this screen under request code 1 and watches for that
 * result.
 */
package com.galsavio.ghj.myappointment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaiCiZiXunActivity extends GhjOAActivity{

    private EditText ed_zixunneirong;
    // 输入的内容
    private String currentContent = "";
    // 输入内容允许最大的字数
    private int numberTotal = 200;
    private TextView text_hint_number;
    private Button zixun_submit;
    /**
     * Sent unchanged as the "status" parameter with every follow-up. The detail screen sends "2"
     * to the same endpoint to end a consultation instead.
     */
    private String status = "0";
    private String taskid = "";
     private UMOJsonHttpResponseHandler responseHandler;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.act_zaicizixun);
        // The handler is built before initViews, so it exists before any click can submit.
        initHandler();
        initViews();
    }
    
    private void initHandler() {
      responseHandler = new UMOJsonHttpResponseHandler(this) {
          @Override
          public void onSuccess(JSONObject response) {
            super.onSuccess(response);
              hideProgress();
              try {
                int result = response.getInt("code");
                // Only code 0 has an outcome here. Any other code just hides the progress dialog
                // and leaves the screen open with the text kept for a retry.
                if(result == 0){
                    Sys.showToast("提交成功");
                    // Result code 1 makes the detail screen close itself as well.
                    setResult(1);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Sys.showToast("提交失败");
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
              super.onFailure(statusCode, headers, responseBody, error);
                hideProgress();
              Sys.showToast("提交失败");
          }
      };
    }

    private void initViews() {
        ghj_title.setText("再次咨询");
        taskid = getIntent().getStringExtra("taskId");
        ed_zixunneirong = (EditText) findViewById(R.id.ed_zixunneirong);
        text_hint_number = (TextView) findViewById(R.id.text_hint_number);
        zixun_submit = (Button) findViewById(R.id.zixun_submit);
        zixun_submit.setOnClickListener(this);
        ed_zixunneirong.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted in Java chars. A 201-char entry raises the warning and
                // leaves the counter at its last in-range value, such as "200/200". The text
                // itself is not trimmed and can still be submitted.
                currentContent = ed_zixunneirong.getText().toString();
                if(currentContent.length() > numberTotal){
                    Sys.showToast(getApplicationContext(), "您输入的内容已经超过最大限制字数了");
                }else{
                    text_hint_number.setText(currentContent.length() + "/" + numberTotal);
                }
               
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == zixun_submit){
            String string = ed_zixunneirong.getText().toString();
            // Emoji is checked before emptiness, so an entry made only of emoji gets the emoji
            // message.
            boolean containsEmoji = GhjTool.containsEmoji(string);
            if(containsEmoji){
                Sys.showToast("不支持表情输入");
            }else{
                if(Sys.isNull(string)){
                    Sys.showToast("请输入咨询内容");
                }else{
                    RequestParams rp = new RequestParams();
                    // The task id is passed through Sys.isCheckNull before it is added, as in the
                    // detail screen.
                    rp.add("taskId", Sys.isCheckNull(taskid));
                    rp.add("status", status);
                    rp.add("detail", string);
                    UMOHttpService.get(Url.compleZixun, rp, responseHandler);
                    // The progress dialog is shown after the request is queued, and both handler
                    // callbacks hide it.
                    showProgress();
                }
                
            }
            
        }
    }
}

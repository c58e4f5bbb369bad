/*
 * Shows one consultation appointment with its reply history and lets the user add a follow-up or
 * end the consultation. onCreate binds the views, builds one response handler shared by every
 * request, then reads the intent extras and loads the detail from Url.onlineDetail. The handler
 * tells replies apart by which URL the request went to. For the detail call it fills the header
 * fields and the reply list; for an end or cancel call that returns code 0 it closes the screen
 * with result 2. A follow-up screen that reports result 1 also makes this screen close with result
 * 2.
 */
package com.galsavio.ghj.myappointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.adapter.ZiXunHuifuAdapter;
import com.galsavio.ghj.domain.Db_ghj_HuiFu;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiXunAppointmentDetailActivity extends GhjOAActivity{

    private ListView huifulistView;
    private TextView zixun_project;
    private TextView zixun_jingbanren;
    private TextView zixun_lianxidianhua;
    private TextView zixun_suoshufenju;
    private UMOJsonHttpResponseHandler responseHandler;
    private Button zixun_again;
    private Button zixun_jieshu;
    private String token;
    private String reservationid;
    private String taskid;
    private String id;
    private String nodeid;
    private String status;
    /**
     * The adapter and huifuList share one reply list. The handler appends parsed replies to it and
     * then calls onRefresh.
     */
    private ZiXunHuifuAdapter huifuAdapter;
    private LinearLayout rel_top;
    //退回
    private final String TUIHUI = "退回";
    //已确认
    private final String YIQUEREN = "已确认";
    private List<Db_ghj_HuiFu> huifuList; 
    private int type = 0;
    private String detail="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.act_zixun_detail);
        initViews();
        // The order matters. initData needs the buttons from initViews and the handler from
        // initHandler, because it sends the first request at once.
        initHandler();
        initData();
    }
    
    private void initViews() {
        ghj_title.setText("咨询预约详情");
        rel_top = (LinearLayout) findViewById(R.id.rel_top);
        rel_top.setFocusable(true);
        rel_top.setFocusableInTouchMode(true);
        // Moves the initial focus to the top layout when the screen starts.
        rel_top.requestFocus();
        huifuList = new ArrayList<Db_ghj_HuiFu>();
        zixun_again = (Button) findViewById(R.id.zixun_again);
        zixun_jieshu = (Button) findViewById(R.id.zixun_jieshu);
        zixun_project = (TextView) findViewById(R.id.zixun_project);
        zixun_jingbanren = (TextView) findViewById(R.id.zixun_jingbanren);
        zixun_lianxidianhua = (TextView) findViewById(R.id.zixun_lianxidianhua);
        zixun_suoshufenju = (TextView) findViewById(R.id.zixun_suoshufenju);
        huifulistView = (ListView) findViewById(R.id.huifu_list);
        zixun_again.setOnClickListener(this);
        zixun_jieshu.setOnClickListener(this);
        huifuAdapter = new ZiXunHuifuAdapter(getApplicationContext(), huifuList);
        huifulistView.setAdapter(huifuAdapter);
    }
    
    private void initHandler() {
      responseHandler = new UMOJsonHttpResponseHandler(this) {
          @Override
          public void onSuccess(int statusCode, Header[] headers,
                  JSONObject response) {
            super.onSuccess(statusCode, headers, response);
              // One handler serves three endpoints, so the branch is chosen by whether the request
              // URI contains each endpoint path. A URI that matches none of them is ignored, apart
              // from hiding the progress dialog.
              String url =  getRequestURI().toString();
              hideProgress();
              if(url.contains(Url.onlineDetail)){
                  if(response != null){
                      try {
                        int result = response.getInt("code");
                        if(result == 0){
                            JSONObject obj = response.getJSONObject("list");
                            zixun_project.setText(Sys.isCheckNull(obj.getString("projectName")));
                            zixun_jingbanren.setText(Sys.isCheckNull(obj.getString("adminName")));
                            zixun_lianxidianhua.setText(Sys.isCheckNull(obj.getString("adminPhone")));
                            zixun_suoshufenju.setText(Sys.isCheckNull(obj.getString("hostdepartment")));
                            // A missing key anywhere in this block throws JSONException, which is
                            // caught below. Replies added before the throw stay in the list and
                            // are still shown.
                            JSONArray array = obj.getJSONArray("runTaskResult");
                            for(int i = 0;i<array.length();i++){
                                Db_ghj_HuiFu db_ghj_HuiFu = null;
                                JSONObject obj_huifu = (JSONObject) array.get(i);
                                JSONArray variables = obj_huifu.getJSONArray("varibles");
                                // Entries with an empty variable array are skipped, so those steps
                                // never appear as replies.
                                if(variables != null && variables.length() > 0){
                                    db_ghj_HuiFu = new Db_ghj_HuiFu();
                                    // endtime is read as epoch milliseconds and shown as
                                    // "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
                                    long endtime = obj_huifu.getLong("endtime");
                                    Timestamp ts = new Timestamp(endtime);
                                    db_ghj_HuiFu.setHuifu_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts));
                                    db_ghj_HuiFu.setDeal_person(obj_huifu.getString("name"));
                                    // Variable pairs are matched by key: "status" fills the reply
                                    // status, "details" fills the content, and other keys are
                                    // dropped. If a key repeats, the last value wins.
                                    for(int j = 0;j<variables.length();j++){
                                        JSONObject obj_huifu_attr =  (JSONObject) variables.get(j);
                                        String key = obj_huifu_attr.getString("variablekey");
                                        String value = obj_huifu_attr.getString("varibalevalue");
                                        if(key.equals("status")){
                                            db_ghj_HuiFu.setHuifu_status(value);
                                        }else if(key.equals("details")){
                                            db_ghj_HuiFu.setHuifu_content(value);
                                        }
                                    }
                                    // Replies are appended to the existing list without clearing
                                    // it. The detail is only requested once, from onCreate.
                                    huifuList.add(db_ghj_HuiFu);
                                }
                            }
                        }else if(result == 900){
                            showQuitWindow();
                        }else{
                            Sys.showToast("网络异常，获取数据失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                  }
                  // Runs after every detail reply, including failed ones, so the list shows
                  // whatever was parsed.
                  huifuAdapter.onRefresh(huifuList);
              }else if(url.contains(Url.compleZixun)){
                  try {
                    if(response != null){
                        int result = response.getInt("code");
                        // Only code 0 closes the screen. Other codes leave it open with no
                        // message.
                        if(result == 0){
                            Sys.showToast("结束咨询完成");
                            setResult(2);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              }else if(url.contains(Url.finishTask)){
                  if(response != null){
                    try {
                        int result = response.getInt("code");
                        // Unlike the end-consultation branch, a non-zero code here shows a failure
                        // toast.
                        if(result == 0){
                            Sys.showToast("取消预约完成");
                            setResult(2);
                            finish();
                        }else{
                            Sys.showToast("取消预约失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } 
              }
          }
          
          

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
              super.onFailure(statusCode, headers, responseBody, error);
                hideProgress();
              Sys.showToast("请检查网络后重试！");
          }
      };
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == zixun_again){
            //再次咨询
            Intent intent = new Intent(ZiXunAppointmentDetailActivity.this,
                    ZaiCiZiXunActivity.class);
            Bundle extras = new Bundle();
            extras.putString("taskId", taskid);
            intent.putExtras(extras);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1);
        }else if(v == zixun_jieshu){
            //结束咨询
            showOver();
        }
    }
    
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        token = bundle.getString("token");
        reservationid = bundle.getString("reservationid");
        taskid = bundle.getString("taskid");
        status = bundle.getString("status");
        type = bundle.getInt("type");
        // When Sys.isNull reports the task id as missing, both buttons are hidden, since the
        // requests they send depend on it.
        if(Sys.isNull(taskid)){
            zixun_again.setVisibility(View.GONE);
            zixun_jieshu.setVisibility(View.GONE);
        }else{
            zixun_again.setVisibility(View.VISIBLE);
            zixun_jieshu.setVisibility(View.VISIBLE);
        }
        RequestParams rp = new RequestParams();
        rp.add("token", Sys.isCheckNull(token));
        rp.add("reservationid", Sys.isCheckNull(reservationid));
        UMOHttpService.get(Url.onlineDetail, rp, responseHandler);
        // dialog_hint is set before showProgress so the dialog shows a loading text.
        dialog_hint.setText("加载中...");
        showProgress();
    }

    private void showQuitWindow() {
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("您的账号已在其他设备登录,请重新登录")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the login screen on top, and this screen is not finished.
                                Intent intent = new Intent(ZiXunAppointmentDetailActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                        }).show();
    }
    
    private void showOver() {
        new AlertDialog.Builder(this)
                .setTitle("结束咨询")
                .setMessage("您确定要结束咨询吗")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgress();
                                RequestParams rp = new RequestParams();
                                rp.add("taskId", Sys.isCheckNull(taskid));
                                // "2" is the status value sent to end the consultation, where the
                                // follow-up screen sends "0".
                                rp.add("status", "2");
                                UMOHttpService.get(Url.compleZixun, rp, responseHandler);
                            }
                        }).setPositiveButton("取消",new  DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A follow-up sent from ZaiCiZiXunActivity returns result 1. This screen then closes with
        // result 2, the same code it sets after ending or cancelling.
        if(requestCode == 1 && resultCode == 1){
            setResult(2);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}

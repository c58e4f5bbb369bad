/*
 * Paged message list with pull-to-refresh and load-more, driven by XListView callbacks. Each
 * request sends the stored token, pageindex and pagesize. A code-0 response is parsed into Message
 * rows and advances pageindex. isRefresh decides whether the new rows replace the list or are
 * appended, and flag lets onLoadMore start at most one load at a time and stops it after a short
 * page. Code 900 shows a re-login dialog. Tapping a row opens the detail screen with that row's
 * record id.
 */
package com.elrivo.message.notice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.view.XListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MessageNociceActivity
 * @Description: 消息通知
 */
public class MessageNociceActivity extends GhjOAActivity implements XListView.IXListViewListener {

    private XListView listview;
    private Handler mHandler;
    private MessageNoticeAdapter adapter;
    private List<Message> list;
    /**
     * Next page to fetch, starting at 1; reset to 1 by onRefresh and incremented after each code-0
     * response.
     */
    private int pageindex = 1;
    /**
     * A page with fewer rows than this marks the end of the data and disables load-more.
     */
    private int pagesize = 10;
    /**
     * true makes the next response replace the list, false makes it append; starts true so the
     * first load replaces.
     */
    private boolean isRefresh = true;
    private boolean isLoad = true;
    private UMOJsonHttpResponseHandler responseHandler;
    private GHJServierPlatformApplication servierApplication;
    /**
     * Gate for onLoadMore: cleared while a load-more is pending and after a short page; set again
     * when a full page arrives or a load-more fails.
     */
    boolean flag = true;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.message_notice_activity);
        servierApplication = GHJServierPlatformApplication.getInstance();
        // The handler and views must exist before requestData, whose response fills list and
        // adapter.
        initHandler();
        initview();
        requestData();
    }

    private void requestData() {
        dialog_hint.setText("加载中...");
        showProgress();
        // Re-read from the "userInfo" preferences on every request; an empty string when no token
        // is stored.
        token = getSharedPreferences("userInfo", MODE_PRIVATE).getString("token", "");

        RequestParams params = new RequestParams();
        params.add("token", token);
        params.add("pageindex", pageindex + "");
        params.add("pagesize", pagesize + "");
        UMOHttpService.stop(this, false);
        UMOHttpService.get(Url.getMessageList, params, responseHandler);
    }

    private void initHandler() {
        responseHandler = new UMOJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode,
                                  org.json.JSONObject response) {
                super.onSuccess(statusCode, response);

                // A null response re-enables load-more so the user can try again.
                if (response != null) {

                    try {
                        int code = response.getInt("code");

                        if (code == 0) {
                            List<Message> mList = new ArrayList<Message>();
                            JSONArray arr = response.getJSONArray("list");

                            for (int i = 0; i < arr.length(); i++) {

                                JSONObject obj = arr.getJSONObject(i);

                                // Each field passes through Sys.isCheckNull before it is stored.
                                String title = Sys.isCheckNull(obj
                                        .getString("title"));// 标题
                                String sendPerson = Sys.isCheckNull(obj
                                        .getString("sendPerson"));// 发送人
                                String sendTime = Sys.isCheckNull(obj
                                        .getString("sendtime")); // 发送时间
                                String recordid = Sys.isCheckNull(obj
                                        .getString("recordid")); // id

                                mList.add(new Message(title, sendPerson,
                                        sendTime, recordid));
                            }
                            // Advances even on a refresh, so after a refresh loads page 1 the next
                            // load-more asks for page 2.
                            pageindex++;
                            if (!isRefresh) {
                                // Example with pagesize 10: a load-more that returns 7 rows
                                // appends them and disables load-more with flag false, while one
                                // that returns 10 keeps load-more enabled.
                                if (mList.size() < pagesize) {
                                    list.addAll(mList);
                                    listview.setPullLoadEnable(false);
                                    flag = false;
                                } else {
                                    // 加载数据满一页时允许继续加载
                                    list.addAll(mList);
                                    listview.setPullLoadEnable(true);
                                    flag = true;
                                }
                            } else {
                                // A refresh replaces the list. A short first page disables
                                // load-more but leaves flag unchanged.
                                list.clear();

                                if (mList.size() < pagesize) {
                                    listview.setPullLoadEnable(false);
                                } else {
                                    flag = true;
                                    listview.setPullLoadEnable(true);
                                }

                                list.addAll(mList);

                            }

                        } else if (code == 900) {
                            // The list is left unchanged, and only the dialog is shown.
                            showQuitWindow();
                        } else {
                            // Any other code blocks further load-more by clearing flag.
                            flag = false;
                            Sys.showToast("暂无消息");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Sys.showToast(R.string.json_exception);
                        // A JSON error re-enables load-more so the user can retry.
                        listview.setPullLoadEnable(true);
                        flag = true;
                    }

                    // Runs after every non-null response, including error codes, re-setting the
                    // adapter data and the click listener.
                    adapter.refresh(list);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // 第0项为下拉刷新头部
                            if (position != 0) {
                                Intent intent = new Intent(
                                        MessageNociceActivity.this,
                                        MessageNDetailActivity.class);

                                Bundle bundle = new Bundle();
                                // position − 1 maps the row back to its list index; for example,
                                // tapping position 3 opens list.get(2).
                                bundle.putString("recordid",
                                        list.get(position - 1).getRecordid());

                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });

                } else {
                    listview.setPullLoadEnable(true);
                    flag = true;
                }
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Only a failed load-more re-enables loading; after a failed refresh, load-more
                // stays disabled as onRefresh left it.
                if (!isRefresh) {
                    listview.setPullLoadEnable(true);
                    flag = true;
                }
                hideProgress();
                Sys.showToast(R.string.http_host_connect_exception);
            }
        };
    }

    private void initData() {

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MessageNociceActivity.this,
                        MessageNDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initview() {

        ghj_title.setText("消息通知");
        mHandler = new Handler();
        listview = (XListView) findViewById(R.id.message_notice_list);
        listview.setXListViewListener(this);
        // Load-more starts disabled; the first code-0 response enables it only if a full page
        // arrives.
        listview.setPullLoadEnable(false);
        listview.setFocusable(true);
        listview.setFocusableInTouchMode(true);
        list = new ArrayList<>();
        adapter = new MessageNoticeAdapter(list, this);
        listview.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        // Disables load-more until the response decides again, resets to page 1, stops the
        // indicators and requests again.
        listview.setPullLoadEnable(false);
        isRefresh = true;
        pageindex = 1;
        onLoad();
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Stops the footer right away and disables load-more. A request is sent only if flag
        // allows one.
        listview.stopLoadMore();
        listview.setPullLoadEnable(false);
        isRefresh = false;
        onLoad();
        if (flag) {
            // Cleared before the request. A response handled in onSuccess or a failed load-more
            // sets it back to true.
            flag = false;
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == ghj_head_back) {
            // Returns result code 3 to the caller when the header back button is tapped.
            setResult(3);
            finish();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Both indicators stop immediately, before the response arrives, and the refresh time
        // shows the current local time.
        listview.stopRefresh();
        listview.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listview.setRefreshTime(sdf.format(new Date()));
    }

    private void showQuitWindow() {

        // Confirming only opens the login screen; this activity is not finished here.
        new AlertDialog.Builder(MessageNociceActivity.this)
                .setTitle("退出")
                .setMessage("您的账号已在其他设备登录,请重新登录")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                Intent intent = new Intent(
                                        MessageNociceActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                            }
                        }).show();
    }
}

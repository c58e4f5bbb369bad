/*
 * Shows the detail of one message, fetched from the server by the record id passed in the
 * launching intent. onCreate binds views, reads the id, builds the response handler and only then
 * sends the request, so the handler exists before the call and the views exist before the response
 * fills them. The response fills the header text views and then branches on the attachment type:
 * types 1 to 3 fill a list of progress reports, each with its own image ids, and type 5 fills a
 * grid of image ids. Tapping an image in the grid or in a report opens a full-screen ViewPager of
 * pinch-zoom views. While the pager is open, the header title becomes a page counter and the back
 * button closes the pager. The hardware back key is routed through that same header button.
 */
package com.elrivo.message.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.domain.Db_ghj_procress_record;
import com.galsavio.ghj.processReporting.ProcessReportListAdapter;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.ListViewForScrollView;
import com.galsavio.tool.MyGridViewAdapter;
import com.galsavio.tool.PinchImageView;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MessageNDetailActivity
 * @Description: 消息详情页-report
 */
public class MessageNDetailActivity extends GhjOAActivity {

    private RelativeLayout rel_top;// 主页面
    private GridView gridview;// 图片
    private ViewPager mViewPager;
    /**
     * Pinch-zoom views backing the pager; showImages empties and refills it on every call, and
     * ViewPagerAdapter reads it directly, so it must be filled before the adapter is set.
     */
    private List<PinchImageView> images;// 滑动图片
    private ViewPagerAdapter adapter;

    private AsyncHttpResponseHandler responseHandler;
    private TextView message_title;// 消息标题
    private TextView send_content;// 消息内容
    private TextView project_no;// 项目编号
    private TextView project_name;// 项目名称
    private TextView project_unit;// 单位
    private TextView project_progress;// 项目阶段
    private TextView hostdepartment;// 主管部门
    private TextView sendTo;// 发向
    private ListViewForScrollView notice_listView;
    private List<Db_ghj_procress_record> reportList;
    private ProcessReportListAdapter mAdapter;

    /**
     * Read from the launching intent in initData and sent as the only request parameter.
     */
    private String recordid;

    /**
     * Image ids for the type-5 attachment grid; the grid click handler passes this list to
     * showImages.
     */
    private List<String> imagePathList = new ArrayList<>();// 图片

    private ImageLoader imageLoader = null;
    /**
     * Rebuilt on every downLoadImage call rather than once.
     */
    private DisplayImageOptions options = null;// 设置图片显示相关参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.message_notice_detail);
        imageLoader = ImageLoader.getInstance();
        // Order matters: initViews must run before the response writes to the views, and initData
        // must run before requestData sends recordid. initHandler must also run before
        // requestData, because the request takes responseHandler as its callback.
        initViews();
        initData();
        initHandler();
        requestData();
    }

    /**
     * @Description 加载数据
     */
    private void requestData() {

        // dialog_hint and showProgress come from the base activity; both handler callbacks hide
        // the progress again.
        dialog_hint.setText("加载中...");
        showProgress();

        RequestParams params = new RequestParams();
        params.add("recordid", recordid);
        // Returns at once; the result arrives later in responseHandler's onSuccess or onFailure.
        UMOHttpService.get(Url.getMessageDetail, params, responseHandler);
    }

    /**
     * @Description 请求结果解析
     */
    private void initHandler() {

        // Every lookup in onSuccess uses getX, so a missing key throws JSONException and skips
        // every later step in the try. The catch then shows the no-attachment toast, and
        // hideProgress still runs afterwards.
        responseHandler = new UMOJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode,
                                  org.json.JSONObject response) {
                super.onSuccess(statusCode, response);

                try {
                    int code = response.getInt("code");
                    // Any non-zero code skips all UI updates without a message; only the progress
                    // dialog is closed below.
                    if (code == 0) {
                        JSONObject obj = response.getJSONObject("obj");

                        JSONObject objMessage = obj.getJSONObject("message");
                        // 消息标题
                        String title = objMessage.getString("title");
                        // 消息内容
                        String detail = objMessage.getString("detail");

                        message_title.setText(title);// 消息标题
                        send_content.setText(detail);// 消息内容

                        JSONObject objConstructionunit = obj
                                .getJSONObject("constructionunit");
                        JSONObject objProject = obj.getJSONObject("project");
                        // 项目编号
                        String projectid = objProject.getString("realprojectid");
                        // 建设单位
                        String residentialName = objConstructionunit
                                .getString("name");
                        // 项目名称
                        String projectname = objProject.getString("projectName");

                        project_no.setText(projectid);
                        project_unit.setText(residentialName);
                        // The recipient field shows the same construction unit name as the unit
                        // field.
                        sendTo.setText(residentialName);
                        project_name.setText(projectname);

                        JSONObject objProcess = obj.getJSONObject("process");
                        // 项目阶段
                        String processname = objProcess.getString("name");
                        project_progress.setText(processname);

                        // 主管部门
                        String hostDepartment = Sys.isCheckNull(obj
                                .getString("hostdepartment"));
                        hostdepartment.setText(hostDepartment);

                        // The attachment type arrives as a string and is parsed here; a
                        // non-numeric value throws NumberFormatException, which the JSONException
                        // catch below does not handle.
                        int messageattachment = Integer.parseInt(obj
                                .getString("messageattachment"));
                        // Types 1, 2 and 3 read reports from the top-level "list" array, type 5
                        // reads images from "listfiles", and any other type only shows the
                        // no-attachment toast.
                        if (messageattachment == 1 || messageattachment == 2
                                || messageattachment == 3) {

                            // Cleared so that the rebuilt list holds only this response's reports.
                            reportList.clear();
                            JSONArray arr = response.getJSONArray("list");
                            for (int i = 0; i < arr.length(); i++) {

                                Db_ghj_procress_record procressRecord = new Db_ghj_procress_record();
                                // A fresh list for each report, so every record owns its own image
                                // ids.
                                List<String> imageList = new ArrayList<String>();
                                JSONObject objF = arr.getJSONObject(i);

                                // 时间
                                String createtime = objF.getString("uploadtime");
                                // 详情
                                String remarks = objF.getString("detail");
                                // 阶段信息
                                JSONObject objProc = objF
                                        .getJSONObject("dbAProcess");
                                String processName = objProc.getString("name");
                                //图片路径列表
                                JSONArray fileArr = objF
                                        .getJSONArray("filelist");
                                if (fileArr.length() > 0 && fileArr != null) {
                                    for (int j = 0; j < fileArr.length(); j++) {

                                        JSONObject fileObj = fileArr
                                                .getJSONObject(j);
                                        // Only the file "id" is kept; downLoadImage later appends
                                        // it to the download URL.
                                        String fileId = fileObj.getString("id");
                                        imageList.add(fileId);
                                    }
                                }
                                // 项目信息
                                JSONObject objdbAProject = objF
                                        .getJSONObject("dbAProject");
                                // 项目地址
                                String residentiaAddress = objdbAProject
                                        .getString("residentiaAddress");
                                String projectName = objdbAProject
                                        .getString("projectName");
                                String projectId = objdbAProject
                                        .getString("projectId");
                                // processid is read from the report's project object, not from its
                                // dbAProcess object.
                                String processid = objdbAProject
                                        .getString("processid");
                                // 上报人
                                JSONObject objdbSysAdmin = objF
                                        .getJSONObject("dbSysAdmin");
                                String reportName = objdbSysAdmin
                                        .getString("name");

                                procressRecord
                                        .setResidentiaAddress(residentiaAddress);
                                procressRecord.setProjectName(projectName);
                                procressRecord.setProjectId(projectId);
                                procressRecord.setProcessid(processid);
                                procressRecord.setCreatetime(createtime);
                                procressRecord.setRemarks(remarks);
                                procressRecord.setProcessName(processName);
                                procressRecord.setReportName(reportName);
                                procressRecord.setImagePath(imageList);

                                reportList.add(procressRecord);

                            }
                            // A new adapter is created for each response. Setting the ShowImage
                            // callback afterwards lets a tapped report image open the pager with
                            // that report's image ids.
                            mAdapter = new ProcessReportListAdapter(reportList,
                                    getApplicationContext());
                            notice_listView.setAdapter(mAdapter);
                            mAdapter.setShowImageI(new ShowImage());

                        } else if (messageattachment == 5) {
                            JSONArray arrG = response.getJSONArray("listfiles");
                            if (arrG != null && arrG.length() > 0) {
                                for (int i = 0; i < arrG.length(); i++) {

                                    JSONObject objImage = arrG.getJSONObject(i);
                                    String id = objImage.getString("id");

                                    // Ids are appended to the field list that the grid and the
                                    // pager both read.
                                    imagePathList.add(id);
                                }

                            } else {
                                Sys.showToast("无附件（图片）信息");
                            }
                            // The grid is shown only when at least one id was collected; otherwise
                            // it is hidden.
                            if (imagePathList != null
                                    && imagePathList.size() > 0) {

                                gridview.setAdapter(new MyGridViewAdapter(
                                        imagePathList, getApplicationContext()));

                                gridview.setVisibility(View.VISIBLE);

                                gridview.setAdapter(new MyGridViewAdapter(
                                        imagePathList, getApplicationContext()));
                                // 附件内容（图片）点击事件
                                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // The tapped cell's position becomes the pager's starting
                                        // page.
                                        showImages(position, imagePathList);
                                    }
                                });
                            } else {
                                gridview.setVisibility(View.GONE);
                            }

                        } else {
                            Sys.showToast("无附件（图片）信息");
                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A JSON error shows the same toast as a missing attachment.
                    Sys.showToast("无附件（图片）信息");
                }
                // Placed after the catch, so the progress dialog closes whether parsing succeeds
                // or fails.
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);

                // On a network failure, the fields keep their layout defaults and only the toast
                // reports the error.
                hideProgress();
                Sys.showToast("网络异常，请重试");
            }

        };

    }

    private void initData() {

        Intent intent = getIntent();
        // The activity must be started with a "recordid" extra. If the intent has no extras at
        // all, getExtras() returns null and this line throws.
        recordid = intent.getExtras().getString("recordid");
    }

    /**
     * Binds the views, creates empty reportList and images lists, sets the title, and makes the
     * header back button finish the activity. The pager's back handler also calls it to restore
     * the page, so each call replaces reportList and images with new empty lists, while an
     * existing list adapter keeps its reference to the old reportList.
     */
    private void initViews() {

        message_title = (TextView) findViewById(R.id.message_title);
        project_no = (TextView) findViewById(R.id.project_no);
        project_name = (TextView) findViewById(R.id.project_name);
        project_unit = (TextView) findViewById(R.id.project_unit);
        project_progress = (TextView) findViewById(R.id.project_progress);
        hostdepartment = (TextView) findViewById(R.id.hostdepartment);
        sendTo = (TextView) findViewById(R.id.sendTo);
        send_content = (TextView) findViewById(R.id.send_content);
        gridview = (GridView) findViewById(R.id.gridview);
        notice_listView = (ListViewForScrollView) findViewById(R.id.notice_listView);

        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        // The root layout is made focusable and takes focus each time the views are bound.
        rel_top.setFocusable(true);
        rel_top.setFocusableInTouchMode(true);
        rel_top.requestFocus();

        reportList = new ArrayList<Db_ghj_procress_record>();

        images = new ArrayList<PinchImageView>();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        ghj_title.setText("消息详情");
        ghj_head_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @param imageView
     * @param id
     * @Description 图片异步下载;
     */
    private void downLoadImage(ImageView imageView, String id) {

        // The URL is the base address, then the download path, then the file id.
        String imgUrl = Url.BaseUrlIP + Url.downloadReportImage + id;

        if (Sys.isNotNull(imgUrl)) {
            // The same nofile_icon is shown while loading, for an empty URI and on failure. Images
            // are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.nofile_icon)
                    .showImageForEmptyUri(R.drawable.nofile_icon)
                    .showImageOnFail(R.drawable.nofile_icon).cacheInMemory()
                    .cacheOnDisc().displayer(new BitmapDisplayer() {
                        @Override
                        public Bitmap display(Bitmap bm, ImageView dimgView) {
                            Matrix matrix = new Matrix();
                            int height = bm.getHeight();
                            int width = bm.getWidth();

                            Bitmap bit = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                            dimgView.setImageBitmap(bit);
                            dimgView.setScaleType(ImageView.ScaleType.FIT_XY);
                            return null;
                        }
                    }).build();
            // Loads asynchronously; no loading listener is passed.
            imageLoader.displayImage(imgUrl, imageView, options, null);
        }
    }

    /**
     * Builds one PinchImageView per id, each starting its own download, then installs a fresh
     * adapter and jumps to the requested page. The header title becomes a counter, and the back
     * button is rewired to close the pager.
     */
    public void showImages(int page, List<String> listId) {

        // Empties the list so that pages from an earlier call are dropped.
        images.removeAll(images);

        mViewPager.setVisibility(View.VISIBLE);

        for (int i = 0; i < listId.size(); i++) {

            PinchImageView imageView = new PinchImageView(MessageNDetailActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            downLoadImage(imageView, listId.get(i));// 加载图片

            images.add(imageView);
        }

        adapter = new ViewPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(page);
        // Example: page 0 with four ids shows "1/4".
        ghj_title.setText((page + 1) + "/" + images.size());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // position is 0-based, so 1 is added to show the page number.
                ghj_title.setText((position + 1) + "/" + images.size());
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // rightTv comes from the base activity and is hidden while the pager is open.
        rightTv.setVisibility(View.GONE);
        // Closes the pager and calls initViews, which restores the title and the finish handler.
        // So the first back press closes the pager and a second one leaves the activity.
        ghj_head_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                mViewPager.setVisibility(View.GONE);
                initViews();// 初始化首页
            }
        });

    }

    /**
     * Each page's view is also its key object, so isViewFromObject compares the two by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // For an in-range position the modulo leaves the index unchanged; for example, 2 % 5 =
            // 2.
            container.removeView(images.get(position % images.size()));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view for this position and returns that same view as the page's key.
            container.addView(images.get(position));
            return images.get(position % images.size());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the header button: it closes the pager when the pager is open, and
        // otherwise finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ghj_head_back.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge that lets the report list adapter open the pager with a report's image ids and the
     * tapped index.
     */
    class ShowImage implements ProcessReportListAdapter.ShowImageI {

        @Override
        public void showImage(int page, List<String> listId) {

            showImages(page, listId);
        }
    }
}

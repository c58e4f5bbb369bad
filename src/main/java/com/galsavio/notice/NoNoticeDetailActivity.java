/*
 * Lets the user photograph eight slots for one project notice with the system camera, shows each
 * shot in its ImageView, keeps a draft of the photo paths in SharedPreferences, and uploads
 * everything as one multipart request. initData reads the intent and builds the draft key,
 * initViews binds views and listeners, and initSaveData restores drafted photos.
 * getImageFromCamera stores the pending photo path in capturePath, and onActivityResult and
 * showPhotos read that field to shrink the file and attach it to the slot's list. Each ImageView's
 * content description holds its photo path, and it is the flag that decides whether a tap
 * captures, views or deletes. The result of noticeCommit arrives asynchronously in handler.
 */
package com.galsavio.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.domain.Db_notice;
import com.galsavio.ghj.processReporting.ImageId;
import com.galsavio.ghj.processReporting.ImageItem;
import com.galsavio.http.HttpFileUp;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.ShowImageViewActivity;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * 示公上传页面
 *
 */
public class NoNoticeDetailActivity extends GhjOAActivity implements View.OnLongClickListener, View.OnClickListener {

    /**
     * Appended to the external storage root in getImageFromCamera. It is public static and not
     * final, so other code can change where new photos are written.
     */
    public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";// 照片保存目录
    private TextView construction_unit, notice_projectName, notice_officePerson, notice_phone;
    /**
     * Serializable notice passed in the "notice" extra. initViews reads its names and phone, and
     * initData reads its project id.
     */
    private Db_notice notice;
    private PhotoView pic_preview;
    private ImageView social_1, social_2, site_one_1, site_one_2, site_two_1, site_two_2, net, paper;
    private Button notice_save, notice_commit;
    /**
     * Path of the photo being captured or restored. getImageFromCamera sets it before launching
     * the camera, onActivityResult and showPhotos read it afterwards, and initSaveData sets it
     * before each showPhotos2 call. The field holds one path, so only one capture can be pending
     * at a time.
     */
    private String capturePath = null;
    /**
     * type comes from the intent ("1" means start day, anything else means end day), projectid is
     * the trimmed project id, and token is read from the "userInfo" preferences. All three are
     * sent as text parts on upload.
     */
    private String type = "", projectid = "", publicid = "", token = "";

    /**
     * Name of the SharedPreferences file that holds the draft, built in initData as type + "_" +
     * project id. For example, type "1" with project id "P9" gives "1_P9", so start-day and
     * end-day drafts for the same project are stored apart.
     */
    private String save_message = "";
    /**
     * Each of the eight lists backs one slot. A tap only starts a capture while the slot's content
     * description is null, and deleting a photo clears it, so in normal use each list holds at
     * most one item. The save and viewer code read index 0.
     */
    private List<ImageItem> photo_social_List_1 = new ArrayList<ImageItem>();
    private List<ImageItem> photo_social_List_2 = new ArrayList<ImageItem>();
    private List<ImageItem> photo_siteOne_List_1 = new ArrayList<ImageItem>();// 现场1照1
    private List<ImageItem> photo_siteOne_List_2 = new ArrayList<ImageItem>();// 现场1照2
    private List<ImageItem> photo_siteTwo_List_1 = new ArrayList<ImageItem>();// 现场2照1
    private List<ImageItem> photo_siteTwo_List_2 = new ArrayList<ImageItem>();// 现场2照2
    private List<ImageItem> photo_net_List = new ArrayList<ImageItem>();// 网络公示照
    private List<ImageItem> photo_paper_List = new ArrayList<ImageItem>();// 纸质公示照片
    /**
     * Flattened copy of all eight slot lists, rebuilt by getAllPhotos just before the image viewer
     * opens.
     */
    private List<ImageItem> photosList = new ArrayList<ImageItem>();// 所有照片

    /**
     * Reset to 0 by ShowPickDialog and written by ChoiceOnClickListener.
     */
    private int pic_type = 0;// 上传图片类型
    /**
     * Set to true after the draft is restored and back to false when any camera result returns.
     */
    private boolean isSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.no_notice_detail);
        ghj_title.setText("示公上传");
        // The order matters. initViews reads notice, which initData sets, and initSaveData needs
        // both the bound ImageViews and the save_message key.
        initData();// 初始化数据
        initViews();// 初始化控件
        initSaveData();// 初始化暂存数据
    }

    /**
     * 暂存示公信息
     */
    private void initSaveData() {
        // The preferences file is named by save_message. When nothing was saved, every key returns
        // "" and no slot is filled.
        SharedPreferences sp = getSharedPreferences(save_message, Context.MODE_PRIVATE);

        String capturePath1 = sp.getString("pic_1", "");
        String capturePath2 = sp.getString("pic_2", "");
        String capturePath3 = sp.getString("pic_3", "");
        String capturePath4 = sp.getString("pic_4", "");
        String capturePath5 = sp.getString("pic_5", "");
        String capturePath6 = sp.getString("pic_6", "");
        String capturePath7 = sp.getString("pic_7", "");
        String capturePath8 = sp.getString("pic_8", "");
        isSave = true;// 不是拍摄状态，是暂存状态
        // Keys pic_1 to pic_8 map to slot numbers 1 to 8, the same numbering used by onClick and
        // onActivityResult. capturePath is assigned first because showPhotos2 takes the path from
        // that field, not from a parameter.
        if (Sys.isNotNull(capturePath1)) {
            capturePath = capturePath1;
            showPhotos2(photo_social_List_1, 1);
        }
        if (Sys.isNotNull(capturePath2)) {
            capturePath = capturePath2;
            showPhotos2(photo_social_List_2, 2);
        }
        if (Sys.isNotNull(capturePath3)) {
            capturePath = capturePath3;
            showPhotos2(photo_siteOne_List_1, 3);
        }
        if (Sys.isNotNull(capturePath4)) {
            capturePath = capturePath4;
            showPhotos2(photo_siteOne_List_2, 4);
        }
        if (Sys.isNotNull(capturePath5)) {
            capturePath = capturePath5;
            showPhotos2(photo_siteTwo_List_1, 5);
        }
        if (Sys.isNotNull(capturePath6)) {
            capturePath = capturePath6;
            showPhotos2(photo_siteTwo_List_2, 6);
        }
        if (Sys.isNotNull(capturePath7)) {
            capturePath = capturePath7;
            showPhotos2(photo_net_List, 7);
        }
        if (Sys.isNotNull(capturePath8)) {
            capturePath = capturePath8;
            showPhotos2(photo_paper_List, 8);
        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        construction_unit = (TextView) findViewById(R.id.construction_unit);
        notice_projectName = (TextView) findViewById(R.id.notice_projectName);
        notice_officePerson = (TextView) findViewById(R.id.notice_officePerson);
        notice_phone = (TextView) findViewById(R.id.notice_phone);

        // notice must already be set by initData, or these calls throw.
        construction_unit.setText(notice.getResidentialName());
        notice_projectName.setText(notice.getProjectName());
        notice_officePerson.setText(notice.getAdminName());
        notice_phone.setText(notice.getAdminPhone());
        social_1 = (ImageView) findViewById(R.id.social_pic_add_1);
        social_2 = (ImageView) findViewById(R.id.social_pic_add_2);
        site_one_1 = (ImageView) findViewById(R.id.site_pic_add_1);
        site_one_2 = (ImageView) findViewById(R.id.site_pic_add_2);
        site_two_1 = (ImageView) findViewById(R.id.site2_pic_add_1);
        site_two_2 = (ImageView) findViewById(R.id.site2_pic_add_2);
        net = (ImageView) findViewById(R.id.net_pic_add);
        paper = (ImageView) findViewById(R.id.paper_pic_add);

        notice_commit = (Button) findViewById(R.id.notice_commit);
        notice_save = (Button) findViewById(R.id.notice_save);

        notice_commit.setOnClickListener(this);
        notice_save.setOnClickListener(this);

        // A tap on an empty slot offers a capture, and a tap on a filled slot opens the viewer
        // (see onClick).
        social_1.setOnClickListener(this);
        social_2.setOnClickListener(this);
        site_one_1.setOnClickListener(this);
        site_one_2.setOnClickListener(this);
        site_two_1.setOnClickListener(this);
        site_two_2.setOnClickListener(this);
        net.setOnClickListener(this);
        paper.setOnClickListener(this);

        // A long press on a filled slot asks whether to delete its photo (see onLongClick).
        social_1.setOnLongClickListener(this);
        social_2.setOnLongClickListener(this);
        site_one_1.setOnLongClickListener(this);
        site_one_2.setOnLongClickListener(this);
        site_two_1.setOnLongClickListener(this);
        site_two_2.setOnLongClickListener(this);
        net.setOnLongClickListener(this);
        paper.setOnLongClickListener(this);
    }

    /**
     * Expects intent extras holding a "type" string and a serializable "notice". Both are
     * dereferenced without a null check.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getString("type");// 示公类型（1:起始日，其他:结束日）
        notice = (Db_notice) bundle.getSerializable("notice");// 前一页面所传公示对象
        projectid = Sys.isCheckNullTrim(notice.getProjectid());
        // Only the exact string "1" selects the start-day title. Every other value is treated as
        // end day.
        if (type.equals("1")) {
            ghj_title.setText("公示上传(起始日)");
        } else {
            ghj_title.setText("公示上传(结束日)");
        }
        // The draft key uses the raw project id from notice, not the value passed through
        // Sys.isCheckNullTrim.
        save_message = type + "_" + notice.getProjectid();
        // Returns "" when no token was stored, and that empty value is still sent in the upload.
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = sp.getString("token", "");

    }

    /**
     * The eight slot branches share one pattern. A null content description means the slot is
     * empty, so external storage presence and free space are checked before ShowPickDialog is
     * opened with the slot number 1 to 8. Otherwise the stored path is opened in the viewer. The
     * checks are separate ifs, but v can match only one view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == social_1) {
            if (social_1.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(1);
                }
            } else if (social_1.getContentDescription() != null) {
                // Only this slot turns on the drawing cache before opening the viewer. The other
                // slots go straight to initPopwindow.
                social_1.setDrawingCacheEnabled(true);
                initPopwindow(v, social_1.getContentDescription().toString());// 获取ImageView所代表的图片
            }

        }
        if (v == social_2) {
            if (social_2.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(2);
                }
            } else if (social_2.getContentDescription() != null) {
                initPopwindow(v, social_2.getContentDescription().toString());// 获取ImageView所代表的图片
            }
        }
        if (v == site_one_1) {
            if (site_one_1.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(3);
                }
            } else if (site_one_1.getContentDescription() != null) {
                initPopwindow(v, site_one_1.getContentDescription().toString());// 获取ImageView所代表的图片
            }
        }
        if (v == site_one_2) {
            if (site_one_2.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(4);
                }
            } else if (site_one_2.getContentDescription() != null) {
                initPopwindow(v, site_one_2.getContentDescription().toString());// 获取ImageView所代表的图片
            }
        }
        if (v == site_two_1) {
            if (site_two_1.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(5);
                }
            } else if (site_two_1.getContentDescription() != null) {
                initPopwindow(v, site_two_1.getContentDescription().toString());// 获取ImageView所代表的图片
            }
        }
        if (v == site_two_2) {
            if (site_two_2.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(6);
                }
            } else if (site_two_2.getContentDescription() != null) {
                initPopwindow(v, site_two_2.getContentDescription().toString());// 获取ImageView所代表的图片
            }
        }
        if (v == net) {
            if (net.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(7);
                }
            } else if (net.getContentDescription() != null) {
                initPopwindow(v, net.getContentDescription().toString());// 获取ImageView所代表的图片
            }
        }
        if (v == paper) {
            if (paper.getContentDescription() == null) {
                if (!GhjTool.existSDCard()) {
                    Sys.showToast(getString(R.string.warn_sd_disable));
                } else if (!GhjTool.getSDFreeSize()) {
                    Sys.showToast(getString(R.string.warn_sd_size_low));
                } else {
                    ShowPickDialog(8);
                }
            } else if (paper.getContentDescription() != null) {
                initPopwindow(v, paper.getContentDescription().toString());// 获取ImageView所代表的图片
            }
        }
        // Commit uploads the current photos. Save only writes the draft locally and sends nothing.
        if (v == notice_commit) {
            noticeCommit();
        } else if (v == notice_save) {
            // Every key is written on each save: the path at index 0, or "" for an empty slot. A
            // photo deleted since the last save therefore disappears from the draft too. commit()
            // writes synchronously before the toast appears.
            SharedPreferences sp = getSharedPreferences(save_message, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (photo_social_List_1.size() > 0) {
                editor.putString("pic_1", photo_social_List_1.get(0).getImageName());
            } else
                editor.putString("pic_1", "");
            if (photo_social_List_2.size() > 0) {
                editor.putString("pic_2", photo_social_List_2.get(0).getImageName());
            } else
                editor.putString("pic_2", "");
            if (photo_siteOne_List_1.size() > 0) {
                editor.putString("pic_3", photo_siteOne_List_1.get(0).getImageName());
            } else
                editor.putString("pic_3", "");
            if (photo_siteOne_List_2.size() > 0) {
                editor.putString("pic_4", photo_siteOne_List_2.get(0).getImageName());
            } else
                editor.putString("pic_4", "");
            if (photo_siteTwo_List_1.size() > 0) {
                editor.putString("pic_5", photo_siteTwo_List_1.get(0).getImageName());
            } else
                editor.putString("pic_5", "");
            if (photo_siteTwo_List_2.size() > 0) {
                editor.putString("pic_6", photo_siteTwo_List_2.get(0).getImageName());
            } else
                editor.putString("pic_6", "");
            if (photo_net_List.size() > 0) {
                editor.putString("pic_7", photo_net_List.get(0).getImageName());
            } else
                editor.putString("pic_7", "");
            if (photo_paper_List.size() > 0) {
                editor.putString("pic_8", photo_paper_List.get(0).getImageName());
            } else
                editor.putString("pic_8", "");
            editor.commit();
            Sys.showToast("保存成功");
        }
    }

    /**
     * 示公提交
     */
    private void noticeCommit() {
        // Groups are checked in order and only the first missing group is reported. The paper slot
        // (8) is optional and never blocks the upload.
        if (photo_social_List_1.size() < 1 || photo_social_List_2.size() < 1) {
            Sys.showToast("请拍摄两张社区公示照片");
        } else if (photo_siteOne_List_1.size() < 1 || photo_siteOne_List_2.size() < 1) {
            Sys.showToast("请拍摄两张现场一照片");
        } else if (photo_siteTwo_List_1.size() < 1 || photo_siteTwo_List_2.size() < 1) {
            Sys.showToast("请拍摄两张现场二照片");
        } else if (photo_net_List.size() < 1) {
            Sys.showToast("请拍摄一张网络公示照片");
        } else {
            // 照片上传流程
            MultipartEntity mulEctity = new MultipartEntity();
            try {
                // Sys.isCheckNull is applied before wrapping, and each field is sent as UTF-8
                // text.
                StringBody projectIdBody = new StringBody(Sys.isCheckNull(projectid), Charset.forName("UTF-8"));
                StringBody tokenBody = new StringBody(Sys.isCheckNull(token), Charset.forName("UTF-8"));
                StringBody typeBody = new StringBody(Sys.isCheckNull(type), Charset.forName("UTF-8"));

                mulEctity.addPart("token", tokenBody);
                mulEctity.addPart("projectid", projectIdBody);
                mulEctity.addPart("type", typeBody);
                // 社区公示照片
                for (int i = 0; i < photo_social_List_1.size(); i++) {
                    // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                    int photoName = i + 1;
                    // Part names are a group prefix plus the 1-based index. For example, the first
                    // photo of slot 1 becomes "imageOne_11", the first of slot 2 "imageOne_21",
                    // slots 3 and 4 give "imageTwo_11"/"imageTwo_21", slots 5 and 6 give
                    // "imageThere_11"/"imageThere_21", the net photo is "imageFour1" and the paper
                    // photo "imageFive1".
                    String fileName = photo_social_List_1.get(i).getImageName();
                    // The stored image name is the absolute file path, so it is opened directly as
                    // a File.
                    File file = new File(fileName);
                    FileBody fileBody = new FileBody(file);
                    mulEctity.addPart("imageOne_1" + photoName, fileBody);
                }
                for (int i = 0; i < photo_social_List_2.size(); i++) {
                    // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                    int photoName = i + 1;
                    String fileName = photo_social_List_2.get(i).getImageName();
                    File file = new File(fileName);
                    FileBody fileBody = new FileBody(file);
                    mulEctity.addPart("imageOne_2" + photoName, fileBody);
                }
                // 现场公示1
                for (int i = 0; i < photo_siteOne_List_1.size(); i++) {
                    // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                    int photoName = i + 1;
                    String fileName = photo_siteOne_List_1.get(i).getImageName();
                    File file = new File(fileName);
                    FileBody fileBody = new FileBody(file);
                    mulEctity.addPart("imageTwo_1" + photoName, fileBody);
                }
                for (int i = 0; i < photo_siteOne_List_2.size(); i++) {
                    // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                    int photoName = i + 1;
                    String fileName = photo_siteOne_List_2.get(i).getImageName();
                    File file = new File(fileName);
                    FileBody fileBody = new FileBody(file);
                    mulEctity.addPart("imageTwo_2" + photoName, fileBody);
                }
                // 现场公示2
                for (int i = 0; i < photo_siteTwo_List_1.size(); i++) {
                    // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                    int photoName = i + 1;
                    String fileName = photo_siteTwo_List_1.get(i).getImageName();
                    File file = new File(fileName);
                    FileBody fileBody = new FileBody(file);
                    mulEctity.addPart("imageThere_1" + photoName, fileBody);
                }
                for (int i = 0; i < photo_siteTwo_List_2.size(); i++) {
                    // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                    int photoName = i + 1;
                    String fileName = photo_siteTwo_List_2.get(i).getImageName();
                    File file = new File(fileName);
                    FileBody fileBody = new FileBody(file);
                    mulEctity.addPart("imageThere_2" + photoName, fileBody);
                }
                // 网络公示
                for (int i = 0; i < photo_net_List.size(); i++) {
                    // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                    int photoName = i + 1;
                    String fileName = photo_net_List.get(i).getImageName();
                    File file = new File(fileName);
                    FileBody fileBody = new FileBody(file);
                    mulEctity.addPart("imageFour" + photoName, fileBody);
                }
                // 纸质公示
                if (photo_paper_List.size() > 0) {
                    for (int i = 0; i < photo_paper_List.size(); i++) {
                        // FileBody图片, 生成一个唯一的图片名(这里用int i表示)
                        int photoName = i + 1;
                        String fileName = photo_paper_List.get(i).getImageName();
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart("imageFive" + photoName, fileBody);
                    }
                }
                try {
                    // The progress dialog is shown before the request starts. The result comes
                    // back later through handler, which hides the dialog again.
                    dialog_hint.setText("上报中...");
                    showProgress();
                    HttpFileUp.fileuploadpost(Url.BaseUrlIP + Url.noticePublic, mulEctity, handler);
                } catch (Exception e) {
                    // Covers a failure while starting the request. The progress dialog is hidden
                    // here because handler will not receive a message for this attempt.
                    e.printStackTrace();
                    hideProgress();
                    Sys.showToast("上报失败");
                }
            } catch (UnsupportedEncodingException e1) {
                // Thrown by the StringBody constructors. No progress dialog is shown yet at this
                // point, so only the toast is needed.
                e1.printStackTrace();
                Sys.showToast("上报失败");
            }
        }
    }

    /**
     * 调用系统相机拍照
     *
     * @param type 使用请求码定义图片类型 1：社区公示1；2：社区公示2；3：现场一照1；4：现场一照2；5：现场二照1；6：现场二照2；7：网络公示，8：纸质公示
     */
    protected void getImageFromCamera(int type) {
        // Builds the output path as storage root + SAVED_IMAGE_DIR_PATH + group prefix + current
        // millis + ".jpg". For example, type 4 gives
        // "<root>/GHJServerDownloads/images/2_<millis>.jpg". The prefix groups slots in pairs: 1
        // and 2 become "1_", 3 and 4 "2_", 5 and 6 "3_", 7 "4_", and 8 "5_".
        String imageType = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) { // 判断是否装有存储卡
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // 生成SD卡路径
            String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            // mkdirs also creates any missing parent directories, so the first capture on a device
            // works without setup.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            switch (type) {
                case 1:
                    imageType = "1_";
                    break;
                case 2:
                    imageType = "1_";
                    break;
                case 3:
                    imageType = "2_";
                    break;
                case 4:
                    imageType = "2_";
                    break;
                case 5:
                    imageType = "3_";
                    break;
                case 6:
                    imageType = "3_";
                    break;
                case 7:
                    imageType = "4_";
                    break;
                case 8:
                    imageType = "5_";
                    break;
            }
            // Kept in a field because onActivityResult does not read the returned intent. It
            // relies on this path to find the file the camera wrote.
            capturePath = out_file_path + imageType + System.currentTimeMillis() + ".jpg";
            // 把文件地址转换成Uri格式
            Uri uri = Uri.fromFile(new File(capturePath));
            // 设置系统相机拍摄照片完成后图片文件的存放地址
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The request code is the slot number, which lets onActivityResult choose the matching
            // list and ImageView.
            startActivityForResult(getImageByCamera, type);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not inspected. The file length decides instead: File.length()
        // returns 0 both for a missing file and for an empty one, so a cancelled capture is
        // discarded and only a written file is attached. Request codes outside 1 to 8 are ignored.
        isSave = false;
        if (requestCode == 1) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_social_List_1, requestCode);
                }
            }
        } else if (requestCode == 2) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_social_List_2, requestCode);
                }
            }
        } else if (requestCode == 3) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_siteOne_List_1, requestCode);
                }
            }
        } else if (requestCode == 4) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_siteOne_List_2, requestCode);
                }
            }
        } else if (requestCode == 5) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_siteTwo_List_1, requestCode);
                }
            }
        } else if (requestCode == 6) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_siteTwo_List_2, requestCode);
                }
            }
        } else if (requestCode == 7) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_net_List, requestCode);
                }
            }
        } else if (requestCode == 8) {
            if (capturePath != null) {
                File file = new File(capturePath);
                if (file.length() == 0) {
                    file.delete();
                } else {
                    showPhotos(photo_paper_List, requestCode);
                }
            }
        }

    }

    /**
     * 显示照片
     *
     * @param list
     * @param type 1：社区公示1；2：社区公示2；3：现场一照1；4：现场一照2；5：现场二照1；6：现场二照2；7：网络公示，8：纸质公示
     */
    private void showPhotos(List<ImageItem> list, int type) {
        // Downscales the captured photo in place and then attaches it to the slot. The first
        // decode sets inJustDecodeBounds, so only the dimensions are read and no pixels are
        // loaded.
        try {
            BitmapFactory.Options bfOptions = new BitmapFactory.Options();
            bfOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(capturePath, bfOptions);
            int width, height;
            float percent = 0;
            // 计算缩放比例
            if (bfOptions.outHeight > bfOptions.outWidth) {
                percent = bfOptions.outHeight / 1024f;
                if (percent < 1) {
                    percent = 1;
                }
            } else {
                percent = bfOptions.outWidth / 1024f;
                if (percent < 1) {
                    percent = 1;
                }
            }
            width = (int) (bfOptions.outWidth / percent);
            height = (int) (bfOptions.outHeight / percent);

            Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);// 建议使用RGB_565，比ARGB_8888少消耗1倍的内存
            Canvas canvas = new Canvas(icon);

            Paint photoPaint = new Paint();
            photoPaint.setDither(true); // 获取跟清晰的图像采样
            // The second decode loads the full-size image. It is rescaled only when percent is
            // above 1, which keeps small photos at their original resolution.
            bfOptions.inSampleSize = 1;
            bfOptions.inJustDecodeBounds = false;

            Bitmap prePhoto = BitmapFactory.decodeFile(capturePath, bfOptions);
            if (percent > 1) {
                prePhoto = Bitmap.createScaledBitmap(prePhoto, width, height, true);
            }
            canvas.drawBitmap(prePhoto, 0, 0, photoPaint);

            // prePhoto has already been drawn into icon, so it can be recycled here to free the
            // large full-size bitmap before compressing.
            if (prePhoto != null && !prePhoto.isRecycled()) {
                prePhoto.recycle();
                prePhoto = null;
                System.gc();// 通知系统回收
            }
            // Overwrites the captured file with the smaller JPEG, so later preview, draft and
            // upload steps all use the reduced file.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(capturePath));
            // JPEG quality is 100 / percent, capped at 80. For example, percent 3.90625 gives 25,
            // and percent 1 gives 100, which is capped to 80. Any exception in this block is
            // swallowed, so the file keeps its original size and the slot is still filled below.
            int quaility = (int) (100f / percent);
            if (quaility > 80) {
                quaility = 80;
            }
            icon.compress(Bitmap.CompressFormat.JPEG, quaility, bos);
            bos.close();
        } catch (Exception e) {

        }

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String title = dateFormat.format(date);

        ImageItem imageItem = new ImageItem();
        imageItem.setImageName(capturePath);
        // Sys.convertToBtm builds the preview bitmap from the file on disk.
        Bitmap bitmap = Sys.convertToBtm(capturePath);

        list.add(imageItem);

        // The content description receives the file path. It is what marks the slot as filled for
        // onClick and onLongClick, and it is the path initPopwindow hands to the viewer.
        switch (type) {
            case 1:
                social_1.setContentDescription(imageItem.getImageName());// 设置图片名称
                social_1.setImageBitmap(bitmap);
                break;
            case 2:
                social_2.setContentDescription(imageItem.getImageName());// 设置图片名称
                social_2.setImageBitmap(bitmap);
                break;
            case 3:
                site_one_1.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_one_1.setImageBitmap(bitmap);
                break;
            case 4:
                site_one_2.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_one_2.setImageBitmap(bitmap);
                break;
            case 5:
                site_two_1.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_two_1.setImageBitmap(bitmap);
                break;
            case 6:
                site_two_2.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_two_2.setImageBitmap(bitmap);
                break;
            case 7:
                net.setContentDescription(imageItem.getImageName());// 设置图片名称
                net.setImageBitmap(bitmap);
                break;
            case 8:
                paper.setContentDescription(imageItem.getImageName());// 设置图片名称
                paper.setImageBitmap(bitmap);
                break;
            default:
                break;
        }

    }

    /**
     * Only a filled slot offers deletion. The method returns true for every view, including empty
     * slots, so the long press is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == social_1) {
            if (social_1.getContentDescription() != null) {
                removePhoto(social_1, photo_social_List_1, social_1.getContentDescription().toString());
            }
        } else if (v == social_2) {
            if (social_2.getContentDescription() != null) {
                removePhoto(social_2, photo_social_List_2, social_2.getContentDescription().toString());
            }
        } else if (v == site_one_1) {
            if (site_one_1.getContentDescription() != null) {
                removePhoto(site_one_1, photo_siteOne_List_1, site_one_1.getContentDescription().toString());
            }
        } else if (v == site_one_2) {
            if (site_one_2.getContentDescription() != null) {
                removePhoto(site_one_2, photo_siteOne_List_2, site_one_2.getContentDescription().toString());
            }
        } else if (v == site_two_1) {
            if (site_two_1.getContentDescription() != null) {
                removePhoto(site_two_1, photo_siteTwo_List_1, site_two_1.getContentDescription().toString());
            }
        } else if (v == site_two_2) {
            if (site_two_2.getContentDescription() != null) {
                removePhoto(site_two_2, photo_siteTwo_List_2, site_two_2.getContentDescription().toString());
            }
        } else if (v == net) {
            if (net.getContentDescription() != null) {
                removePhoto(net, photo_net_List, net.getContentDescription().toString());
            }
        } else if (v == paper) {
            if (paper.getContentDescription() != null) {
                removePhoto(paper, photo_paper_List, paper.getContentDescription().toString());
            }
        }
        return true;
    }

    /**
     * Asks for confirmation through Sys.showDialog. On confirmation, the item is removed from its
     * list and the content description is cleared, so the next tap offers a capture again, and the
     * add-photo placeholder is restored. The file on disk is left in place, and the draft only
     * changes on the next save.
     */
    private void removePhoto(final ImageView view, final List<ImageItem> itemList, final String name) {
        Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeByPhotoName(itemList, name);
                view.setContentDescription(null);
                view.setImageDrawable(getResources().getDrawable(R.drawable.icon_addphoto));
            }
        });
    }

    /**
     * 删除指定名称的照片
     *
     * @param itemList
     * @param name
     */
    public void removeByPhotoName(List<ImageItem> itemList, String name) {
        // Matches items by exact string equality against the stored path.
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getImageName().equals(name)) {
                itemList.remove(i);
            }
        }
    }

    /**
     * 弹出show图片的window
     *
     * @param v
     * @param path
     */
    private void initPopwindow(View v, String path) {
        // 所有拍照列表：先进入初始化
        getAllPhotos();
        // Passes the tapped photo's path as "imagename" together with every photo path as
        // "imagelist", in slot order 1 to 8, so the viewer can browse across all slots.
        Intent intent = new Intent(this, ShowImageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imagename", path);

        ArrayList<ImageId> imageList = preparedData();
        bundle.putSerializable("imagelist", imageList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Records the index of the chosen dialog item into pic_type.
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
        private int which = 0;

        public void onClick(DialogInterface dialogInterface, int which) {
            this.which = which;
            pic_type = which;
        }
    }

    /**
     * 选择对话框
     *
     * @param type
     */
    private void ShowPickDialog(final int type) {
        // Offers only a camera option. The negative button ("拍照") starts the capture with the slot
        // number, and the positive button ("取消") just closes the dialog.
        pic_type = 0;
        new AlertDialog.Builder(this).setTitle("添加图片").setNegativeButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getImageFromCamera(type);
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Cleared first so that repeated viewer openings do not accumulate duplicates. Slot lists are
     * then appended in order 1 to 8.
     */
    private void getAllPhotos() {
        photosList.clear();
        if (photo_social_List_1 != null && photo_social_List_1.size() > 0) {
            for (ImageItem imageItem : photo_social_List_1) {
                photosList.add(imageItem);
            }
        }
        if (photo_social_List_2 != null && photo_social_List_2.size() > 0) {
            for (ImageItem imageItem : photo_social_List_2) {
                photosList.add(imageItem);
            }
        }
        if (photo_siteOne_List_1 != null && photo_siteOne_List_1.size() > 0) {
            for (ImageItem imageItem : photo_siteOne_List_1) {
                photosList.add(imageItem);
            }
        }
        if (photo_siteOne_List_2 != null && photo_siteOne_List_2.size() > 0) {
            for (ImageItem imageItem : photo_siteOne_List_2) {
                photosList.add(imageItem);
            }
        }
        if (photo_siteTwo_List_1 != null && photo_siteTwo_List_1.size() > 0) {
            for (ImageItem imageItem : photo_siteTwo_List_1) {
                photosList.add(imageItem);
            }
        }
        if (photo_siteTwo_List_2 != null && photo_siteTwo_List_2.size() > 0) {
            for (ImageItem imageItem : photo_siteTwo_List_2) {
                photosList.add(imageItem);
            }
        }
        if (photo_net_List != null && photo_net_List.size() > 0) {
            for (ImageItem imageItem : photo_net_List) {
                photosList.add(imageItem);
            }
        }
        if (photo_paper_List != null && photo_paper_List.size() > 0) {
            for (ImageItem imageItem : photo_paper_List) {
                photosList.add(imageItem);
            }
        }
    }

    /**
     * Wraps each photo path in an ImageId, because the viewer receives the list as a Serializable
     * ArrayList.
     */
    private ArrayList<ImageId> preparedData() {
        ArrayList<ImageId> imageList = new ArrayList<ImageId>();
        for (ImageItem imageItem : photosList) {
            ImageId imageId = new ImageId();
            imageId.setId(imageItem.getImageName());
            imageList.add(imageId);
        }
        return imageList;
    }

    /**
     * 显示暂存照片
     *
     * @param list
     * @param type 1：社区公示1；2：社区公示2；3：现场一照1；4：现场一照2；5：现场二照1；6：现场二照2；7：网络公示，8：纸质公示
     */
    private void showPhotos2(List<ImageItem> list, int type) {

        // Works like the second half of showPhotos but skips the resize and re-encode step.
        // Drafted paths come from the slot lists, whose files were already reduced when first
        // attached. The path still comes from capturePath, which initSaveData sets before each
        // call.
        ImageItem imageItem = new ImageItem();
        imageItem.setImageName(capturePath);
        Bitmap bitmap = Sys.convertToBtm(capturePath);

        list.add(imageItem);

        switch (type) {
            case 1:
                social_1.setContentDescription(imageItem.getImageName());// 设置图片名称
                social_1.setImageBitmap(bitmap);
                break;
            case 2:
                social_2.setContentDescription(imageItem.getImageName());// 设置图片名称
                social_2.setImageBitmap(bitmap);
                break;
            case 3:
                site_one_1.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_one_1.setImageBitmap(bitmap);
                break;
            case 4:
                site_one_2.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_one_2.setImageBitmap(bitmap);
                break;
            case 5:
                site_two_1.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_two_1.setImageBitmap(bitmap);
                break;
            case 6:
                site_two_2.setContentDescription(imageItem.getImageName());// 设置图片名称
                site_two_2.setImageBitmap(bitmap);
                break;
            case 7:
                net.setContentDescription(imageItem.getImageName());// 设置图片名称
                net.setImageBitmap(bitmap);
                break;
            case 8:
                paper.setContentDescription(imageItem.getImageName());// 设置图片名称
                paper.setImageBitmap(bitmap);
                break;
            default:
                break;
        }

    }

    /**
     * Receives the upload outcome. The message with what 98880 carries a JSON string in obj, and a
     * "code" of "0" counts as success. The message with what 88888 carries a ready-made text in
     * obj that is shown as is. Other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 98880:
                    String messageStr = (String) msg.obj;
                    try {
                        // A body that is not valid JSON or has no "code" field raises
                        // JSONException, which is reported as a failed upload.
                        JSONObject obj = new JSONObject(messageStr);
                        String code = obj.getString("code");
                        if (code.equals("0")) {
                            hideProgress();
                            Sys.showToast("上报成功");
                            // Result code 16 tells the calling screen the notice was uploaded
                            // before this activity closes.
                            setResult(16);
                            finish();
                        } else {
                            Sys.showToast("上报失败");
                        }
                    } catch (JSONException e) {
                        Sys.showToast("上报失败");
                        e.printStackTrace();
                    }
                    // Runs for success, failure and parse errors alike, so the progress dialog
                    // never stays open after a response.
                    hideProgress();
                    break;
                case 88888:
                    Sys.showToast((String) msg.obj);
                    hideProgress();
                    break;
                default:
                    break;
            }
        }
    };

}

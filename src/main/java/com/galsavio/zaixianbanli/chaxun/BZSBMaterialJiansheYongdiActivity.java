/*
 * Lets the user supplement the materials of an existing construction-land application record and
 * send them back to the server. On start it reads the record from the launching intent and embeds
 * a form fragment for it. It then fetches the record's attachment list, downloads the files, and
 * sorts each one into one of ten photo grids by the template id in its file name. The user adds
 * photos from the camera or album, each rescaled and renamed with a template-id prefix, and
 * removes photos through the grid adapters. On submit the record is validated, serialized to JSON
 * and uploaded with every grid's files as one multipart request, whose outcome arrives on a
 * Handler. The shared fields `type` and `capturePath` carry the target grid and target file across
 * the dialog and activity-result round trip, so they must be set before the camera or album is
 * opened.
 */
package com.galsavio.zaixianbanli.chaxun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.adapter.PhotoGridMaterAdapter;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.ghj.domain.Db_picMessage;
import com.galsavio.ghj.domain.Db_point;
import com.galsavio.ghj.processReporting.ImageId;
import com.galsavio.ghj.processReporting.ImageItem;
import com.galsavio.http.HttpFileUp;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.CustomDialog;
import com.galsavio.tool.DownLoadService;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.SelectAlbum;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.zaixianbanli.MapAddressActivity;
import com.galsavio.zaixianbanli.OnlineWriteYongdiFragment;
import com.galsavio.zaixianbanli.ShuoMingActivity;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for resubmitting material for an online application. The ten grid adapters call back into
 * takePhoto and removePhoto with their grid number. The embedded OnlineWriteYongdiFragment hands
 * the filled-in record back through writeContent.
 */
public class BZSBMaterialJiansheYongdiActivity extends GhjOAActivity implements PhotoGridMaterAdapter.PhotoInterface,
        OnlineWriteYongdiFragment.WriteContent {

    /**
     * Fixed values that getData writes into the record on every submit, overriding whatever the
     * fragment or the intent supplied.
     */
    private static final int businessId = 1;
    private static final int modifiedTag = 0;
    /**
     * Shown in the header's right text while the material list is visible; SHUOMING replaces it
     * while the form frame is open, and that text is what gets passed to ShuoMingActivity.
     */
    private static final String TIAN_SHUOMING = "填表说明";// 表头标题
    private static final String SHUOMING = "说明";

    /**
     * Grid numbers 1 to 10; each adapter is built with the matching number and reports it back,
     * and the switches route on it. Types 2, 3 and 4 share MATER_TWO and are told apart only by
     * the "a$", "b$" and "c$" markers in file names.
     */
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 7;
    private static final int TYPE_8 = 8;
    private static final int TYPE_9 = 9;
    private static final int TYPE_10 = 10;

    private TextView online_write;
    private FrameLayout frame_online;
    private LinearLayout lin_7;
    private ImageView select_address, sel_address; //选取点位
    /**
     * Destination file for the next photo. getImageFromCamera or PicRequst sets it, and
     * onActivityResult and showPhotos read it afterwards. A new value replaces the old one, so
     * only one capture can be pending at a time.
     */
    private String capturePath = null;

    private Button cond_ok; //确定按钮
    /**
     * One grid per material slot; the list fields with the same ordinal back them.
     */
    private GridView photo_grid_one, photo_grid_two, photo_grid_three, photo_grid_four, photo_grid_five, photo_grid_six, photo_grid_seven, photo_grid_eight, photo_grid_nine, photo_grid_ten; //十个gridview
    private PhotoGridMaterAdapter adapterPhoto_1, adapterPhoto_2, adapterPhoto_3, adapterPhoto_4, adapterPhoto_5,
            adapterPhoto_6, adapterPhoto_7, adapterPhoto_8, adapterPhoto_9, adapterPhoto_10;    //十个适配器

    /**
     * Template ids used both as file-name prefixes for saved photos and as multipart part-name
     * prefixes on upload; refreshAdapter searches downloaded file paths for them to pick a grid.
     */
    private static final String MATER_ONE = "171A82814CC34B6AA2125303A9BAE81C";//申请表
    private static final String MATER_TWO = "DC5AB54D37D847208AD4E7652A26DEC6";
    private static final String MATER_FIVE = "AF0FFA6881CA416DB4FA36735C0E8BE0";
    private static final String MATER_SIX = "3A762AA2B9B644A7BDECE2F0EEA1B2DB";
    private static final String MATER_SEVEN = "0DFE90E72D32479285864CA36E4F86F0";
    private static final String MATER_EIGHT = "562B56FDE73A4BDDA493B8DE5970F31E";
    private static final String MATER_NINE = "EC6CE19DA8EB46C48250132AF40306C3";
    private static final String MATER_TEN = "A9C26C85E9C24539952CAA3383754B0C";

    /**
     * `type` is the grid the current add or delete targets. Each numberPhotosN is incremented per
     * photo added to grid N and decremented per confirmed delete; grids 1 and 6 compare it with 3
     * to decide whether the add cell stays.
     */
    private int type, numberPhotos1 = 0, numberPhotos2 = 0, numberPhotos3 = 0, numberPhotos4 = 0,
            numberPhotos5 = 0, numberPhotos6 = 0, numberPhotos7 = 0, numberPhotos8 = 0, numberPhotos9 = 0, numberPhotos10 = 0; //判断点击哪个图片按钮和照片个数

    private boolean isNewDossier = true; //是否新申请
    private OnlineWriteYongdiFragment onlineWriteYongdiFragment;
    /**
     * Record that getData fills and uploads. It starts as a new object in initViews, becomes the
     * intent's record in initData, and is replaced by whatever the fragment returns in
     * writeContent.
     */
    private Db_AOnlineapproval writedata; // 填写好提交

    /**
     * address_point holds the line range: initially the record's value, later the JSON of points
     * picked on the map. shouliNum is read from edit_shoulihao at submit time.
     */
    private String currentCode, windowCode, shouliNum = "", address_point = "", userid = "", companyid, title = "";// 基本参数
    /**
     * Download directory handed to DownLoadService; it remains "" when external storage is not
     * mounted.
     */
    private String path = "";

    private EditText edit_shoulihao; // 受理号


    private List<ImageItem> listPicOne, listPicTwo, listPicThree, listPicFour, listPicFive, listPicSix, listPicSeven,
            listPicEight, listPicNine, listPicTen;

    /**
     * One placeholder instance shared by all ten lists. Each list keeps it as its last element
     * while the grid can still accept photos, and the insert code removes the last element on the
     * assumption that it is this placeholder.
     */
    private ImageItem item;  //加号按钮
    private Db_AOnlineapproval aOnlineapproval;
    private TextView example_six;

    /**
     * Fetches the files listed in picMessageList; its finish callback triggers refreshAdapter.
     */
    private DownLoadService downloadService;
    /**
     * Attachment descriptors from the server (id, template id, pure name); rebuilt on every
     * successful response and read again by refreshAdapter.
     */
    private List<Db_picMessage> picMessageList;
    private UMOJsonHttpResponseHandler responseHandler;

    /**
     * Folder under external storage where camera and album photos are written; downloads go to
     * SAVED_IMAGE_DIR_PATH_2 instead.
     */
    public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews must run first because initData writes into edit_shoulihao,
        // lin_7 and the grids. initData must precede initFrame, which passes aOnlineapproval to
        // the fragment. initHandler must precede requestData, which hands responseHandler to the
        // HTTP call.
        baseSetContentView(R.layout.act_material_jiansheyongdi);
        initViews();
        initData();
        initFrame();
        initHandler();
        requestData();
    }

 
    /**
     * Asks the server for the attachments already stored for this record. The reply drives the
     * download in downloadImages.
     */
    private void requestData() {
        // aOnlineapproval is set in initData; the uuid identifies whose attachments the server
        // should list.
        String id = aOnlineapproval.getUuid();
        RequestParams params = new RequestParams();
        params.add("id", id);
        UMOHttpService.get(Url.getFujianMessage, params, responseHandler);
        // The progress shown here is hidden by refreshAdapter once downloads finish.
        showProgress();
    }

    private void initHandler() {
        // The reply is expected as {"code": ..., "obj": [ {id, templateid, purename}, ... ]}.
        responseHandler = new UMOJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // A fresh list is made before parsing, so downloadImages never gets null. The
                    // list is empty when code is not 0 or parsing fails.
                    picMessageList = new ArrayList<>();
                    // A missing "code" throws JSONException, which is caught below; the list stays
                    // empty and downloadImages still runs.
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONArray array = response.getJSONArray("obj");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                Db_picMessage picMessage = new Db_picMessage();
                                JSONObject obj = array.getJSONObject(i);
                                // getString throws if any of the three keys is missing, which ends
                                // the loop; entries parsed before the bad one stay in the list.
                                String id = obj.getString("id");
                                String templateid = obj.getString("templateid");
                                String purename = obj.getString("purename");
                                picMessage.setId(id);
                                picMessage.setTemplateid(templateid);
                                picMessage.setPurename(purename);
                                picMessageList.add(picMessage);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so an empty list still reaches
                // DownLoadService and eventually refreshAdapter.
                downloadImages();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        };
    }

    /**
     * Adds the form fragment into frame_online. The frame's visibility is toggled by onClick and
     * writeContent, so the fragment exists from the start even while hidden.
     */
    private void initFrame() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        onlineWriteYongdiFragment = new OnlineWriteYongdiFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the intent's record to prefill; its result comes back through
        // setWriteContent(this) into writeContent.
        bundle.putSerializable("aOnlineapproval", aOnlineapproval);
        onlineWriteYongdiFragment.setArguments(bundle);
        onlineWriteYongdiFragment.setWriteContent(this);
        fragmentTransaction.add(R.id.frame_online, onlineWriteYongdiFragment);
        fragmentTransaction.commit();
    }

    private void initData() {
        // companyid and userid both come from the "userInfo" preferences and default to "" when
        // absent.
        companyid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("companyid", "");
        // The intent must carry this extra; when it is absent the next line throws
        // NullPointerException.
        aOnlineapproval = (Db_AOnlineapproval) this.getIntent().getSerializableExtra("Db_AOnlineapproval");
        currentCode = aOnlineapproval.getQlsxcode();//事项代码
        // Kept as a string and parsed back with Integer.valueOf in getData.
        windowCode = aOnlineapproval.getOrgId() + "";//窗口编号
        address_point = aOnlineapproval.getLinerange();
        writedata = aOnlineapproval;// 提交的数据
        edit_shoulihao.setText(aOnlineapproval.getSxslh());//受理号
        // Two item codes pick the form title and whether section lin_7 is shown. Any other code
        // leaves title "" and lin_7 as the layout declares it.
        if (currentCode.equals("716c0ebb-d774-42f5-84da-54b0b143bc06")) {
            title = getResources().getString(R.string.onlinewrite_five);
            lin_7.setVisibility(View.GONE);
        } else if (currentCode.equals("c0865333-0cbd-4440-86da-3386defefdba")) {
            title = getResources().getString(R.string.onlinewrite_six);
            lin_7.setVisibility(View.VISIBLE);
        }

        listPicOne = new ArrayList<>();
        listPicTwo = new ArrayList<>();
        listPicThree = new ArrayList<>();
        listPicFour = new ArrayList<>();
        listPicFive = new ArrayList<>();
        listPicSix = new ArrayList<>();
        listPicSeven = new ArrayList<>();
        listPicEight = new ArrayList<>();
        listPicNine = new ArrayList<>();
        listPicTen = new ArrayList<>();

        // Every list starts as [placeholder], so each grid opens with a single add cell.
        item = new ImageItem();

        listPicOne.add(item);
        listPicTwo.add(item);
        listPicThree.add(item);
        listPicFour.add(item);
        listPicFive.add(item);
        listPicSix.add(item);
        listPicSeven.add(item);
        listPicEight.add(item);
        listPicNine.add(item);
        listPicTen.add(item);

        // The third argument is the grid number; it matches the TYPE_n constant and is what the
        // adapter passes to takePhoto and removePhoto.
        adapterPhoto_1 = new PhotoGridMaterAdapter(getApplicationContext(), listPicOne, 1);
        adapterPhoto_2 = new PhotoGridMaterAdapter(getApplicationContext(), listPicTwo, 2);
        adapterPhoto_3 = new PhotoGridMaterAdapter(getApplicationContext(), listPicThree, 3);
        adapterPhoto_4 = new PhotoGridMaterAdapter(getApplicationContext(), listPicFour, 4);
        adapterPhoto_5 = new PhotoGridMaterAdapter(getApplicationContext(), listPicFive, 5);
        adapterPhoto_6 = new PhotoGridMaterAdapter(getApplicationContext(), listPicSix, 6);
        adapterPhoto_7 = new PhotoGridMaterAdapter(getApplicationContext(), listPicSeven, 7);
        adapterPhoto_8 = new PhotoGridMaterAdapter(getApplicationContext(), listPicEight, 8);
        adapterPhoto_9 = new PhotoGridMaterAdapter(getApplicationContext(), listPicNine, 9);
        adapterPhoto_10 = new PhotoGridMaterAdapter(getApplicationContext(), listPicTen, 10);

        adapterPhoto_1.setPhotoInterface(this);
        adapterPhoto_2.setPhotoInterface(this);
        adapterPhoto_3.setPhotoInterface(this);
        adapterPhoto_4.setPhotoInterface(this);
        adapterPhoto_5.setPhotoInterface(this);
        adapterPhoto_6.setPhotoInterface(this);
        adapterPhoto_7.setPhotoInterface(this);
        adapterPhoto_8.setPhotoInterface(this);
        adapterPhoto_9.setPhotoInterface(this);
        adapterPhoto_10.setPhotoInterface(this);

        photo_grid_one.setAdapter(adapterPhoto_1);
        photo_grid_two.setAdapter(adapterPhoto_2);
        photo_grid_three.setAdapter(adapterPhoto_3);
        photo_grid_four.setAdapter(adapterPhoto_4);
        photo_grid_five.setAdapter(adapterPhoto_5);
        photo_grid_six.setAdapter(adapterPhoto_6);
        photo_grid_seven.setAdapter(adapterPhoto_7);
        photo_grid_eight.setAdapter(adapterPhoto_8);
        photo_grid_nine.setAdapter(adapterPhoto_9);
        photo_grid_ten.setAdapter(adapterPhoto_10);
    }

    private void initViews() {
        userid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", "");
        // Temporary value; initData replaces it with the intent's record.
        writedata = new Db_AOnlineapproval();
        ghj_title.setText("申报材料");
        rightTv.setText(TIAN_SHUOMING);
        rightTv.setVisibility(View.VISIBLE);

        lin_7 = (LinearLayout) findViewById(R.id.lin_7);
        frame_online = (FrameLayout) findViewById(R.id.frame_online);
        online_write = (TextView) findViewById(R.id.online_write);
        // select_address and sel_address are both looked up from R.id.sel_address, so they are the
        // same view; onClick tests against sel_address.
        select_address = (ImageView) findViewById(R.id.sel_address);

        photo_grid_one = (GridView) findViewById(R.id.photo_grid_one);
        photo_grid_two = (GridView) findViewById(R.id.photo_grid_two);
        photo_grid_three = (GridView) findViewById(R.id.photo_grid_three);
        photo_grid_four = (GridView) findViewById(R.id.photo_grid_four);
        photo_grid_five = (GridView) findViewById(R.id.photo_grid_five);
        photo_grid_six = (GridView) findViewById(R.id.photo_grid_six);
        photo_grid_seven = (GridView) findViewById(R.id.photo_grid_seven);
        photo_grid_eight = (GridView) findViewById(R.id.photo_grid_eight);
        photo_grid_nine = (GridView) findViewById(R.id.photo_grid_nine);
        photo_grid_ten = (GridView) findViewById(R.id.photo_grid_ten);

        cond_ok = (Button) findViewById(R.id.cond_ok);
        sel_address = (ImageView) findViewById(R.id.sel_address);
        edit_shoulihao = (EditText) findViewById(R.id.edit_shoulihao);
        example_six = (TextView) findViewById(R.id.example_six);
        example_six.setOnClickListener(this);
        online_write.setOnClickListener(this);
        select_address.setOnClickListener(this);
        sel_address.setOnClickListener(this);
        cond_ok.setOnClickListener(this);
        // The confirm button reads "补正提交" (supplementary submit) on this screen.
        cond_ok.setText("补正提交");
    }


    @Override
    public void onClick(View view) {
        // The base class handles its own views first; the comparisons below use view identity, so
        // only exact matches are handled here.
        super.onClick(view);
        // Opening the form swaps the header to the form's title and rebinds the back button. The
        // first back press only closes the frame and restores the header, then installs the
        // confirm-dialog listener for the next press.
        if (view == online_write) {
            //进入在线填写界面
            frame_online.setVisibility(View.VISIBLE);
            ghj_title.setText(title);
            rightTv.setText(SHUOMING);
            ghj_head_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frame_online.setVisibility(View.GONE);
                    ghj_title.setText("申报材料");
                    rightTv.setText(TIAN_SHUOMING);
                    ghj_head_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAlertDialog(view);
                        }
                    });
                }
            });
        } else if (view == sel_address) {
            // The map screen returns a point list; onActivityResult accepts it only when the
            // request code is MAPREQUEST and the result code is MAPRESULT.
            Intent intent = new Intent(BZSBMaterialJiansheYongdiActivity.this, MapAddressActivity.class);
            startActivityForResult(intent, GhjType.MAPREQUEST);
        } else if (view == rightTv) {
            //填表说明界面
            Intent intent = new Intent(BZSBMaterialJiansheYongdiActivity.this, ShuoMingActivity.class);
            // Passes the current header text, so the help screen opens as "填表说明" on the material
            // list or as "说明" inside the form.
            intent.putExtra("title", rightTv.getText().toString());
            startActivity(intent);
        } else if (view == cond_ok) {
            //确定提交按钮
            getData();
        } else if (view == ghj_head_back) {
            showAlertDialog(view);
        } else if (view == example_six) {
            //示例表格
            Intent intent = new Intent(this, ExampleTableActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Validates in order and stops at the first failure with one toast. Because each list ends
     * with the placeholder while it has room, size >= 2 means at least one photo: [p1, +] has size
     * 2 and passes, [+] has size 1 and fails. Grids 7 to 10 are not validated.
     */
    private void getData() {
        shouliNum = edit_shoulihao.getText().toString();
        if (GhjTool.containsEmoji(shouliNum)) {
            Sys.showToast("不支持表情输入");
        } else if (!Sys.checkEditTextContent(shouliNum, 50, true)) {
            Sys.showToast("受理号超出限定长度!");
        } else if (Sys.isNull(writedata.getSqr())) {
            Sys.showToast("建设用地规划许可证申请表未填写!");
        } else if (!(listPicOne.size() >= 2)) {
            Sys.showToast("建设用地规划许可证申请表未填写!");
        } else if (listPicTwo == null || !(listPicTwo.size() >= 2)) {
            Sys.showToast("工商营业执照或组织机构代码证复印件未填写!");
        } else if (listPicThree == null || !(listPicThree.size() >= 2)) {
            Sys.showToast("授权委托书未填写!");
        } else if (listPicFour == null || !(listPicFour.size() >= 2)) {
            Sys.showToast("委托身份证明未填写!");
        } else if (listPicFive == null || !(listPicFive.size() >= 2)) {
            Sys.showToast("项目建议书批复未填写!");
        } else if ((listPicSix == null || !(listPicSix.size() >= 2)) && Sys.isNull(shouliNum) && Sys.isNull(address_point)) {
            Sys.showToast("规划控制线地形图未填写!");
        } else {

            // These overwrite whatever the fragment returned, so the uploaded record always
            // carries the intent's uuid and this screen's company, user, acceptance number and
            // points.
            writedata.setUuid(aOnlineapproval.getUuid());
            writedata.setCompanyid(companyid);
            writedata.setBusinessId(businessId);
            writedata.setModifiedTag(modifiedTag);

            // Integer.valueOf throws NumberFormatException, not caught here, when windowCode is
            // not a decimal integer.
            writedata.setOrgId(Integer.valueOf(windowCode));
            writedata.setQlsxcode(currentCode);
            writedata.setUserid(userid);
            writedata.setSxslh(shouliNum);
            writedata.setLinerange(address_point);

            //将填写信息转为json
            String table = com.alibaba.fastjson.JSONArray.toJSONString(writedata);
            Log.i("table", table);
            // 拼接文件同表格一块上传服务器
            MultipartEntity mulEctity = new MultipartEntity();

            try {
                // UTF-8 keeps Chinese form values intact in the text part.
                StringBody yijinaBody = new StringBody(table, Charset.forName("UTF-8"));
                mulEctity.addPart("table", yijinaBody);

                //拼接申请表文件
                for (int i = 0; i < listPicOne.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicOne.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart(MATER_ONE + a, fileBody);
                    }
                }
                //拼接工商营业执照文件
                for (int i = 0; i < listPicTwo.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicTwo.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart("images_two" + a, fileBody);
                    }
                }

                //拼接授权委托书文件
                for (int i = 0; i < listPicThree.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicThree.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart("images_three" + a, fileBody);
                    }
                }

                //拼接委托身份证明文件
                for (int i = 0; i < listPicFour.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicFour.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart("images_four" + a, fileBody);
                    }
                }

                //拼接项目建议书批复文件
                for (int i = 0; i < listPicFive.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicFive.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart(MATER_FIVE + a, fileBody);
                    }
                }

                //拼接规划控制线地形图文件
                for (int i = 0; i < listPicSix.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicSix.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart(MATER_SIX + a, fileBody);
                    }
                }

                // Grids 7 to 10 are attached the same way, although the checks above never require
                // them.
                for (int i = 0; i < listPicSeven.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicSeven.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart(MATER_SEVEN + a, fileBody);
                    }
                }

                for (int i = 0; i < listPicEight.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicEight.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart(MATER_EIGHT + a, fileBody);
                    }
                }

                for (int i = 0; i < listPicNine.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicNine.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart(MATER_NINE + a, fileBody);
                    }
                }

                for (int i = 0; i < listPicTen.size(); i++) {
                    int a = i + 1;
                    String fileName = listPicTen.get(i).getImageName();
                    if (!fileName.equals("default")) {
                        File file = new File(fileName);
                        FileBody fileBody = new FileBody(file);
                        mulEctity.addPart(MATER_TEN + a, fileBody);
                    }
                }

                try {
                    // The progress dialog shown here is hidden by handler on message 98880 or
                    // 88888.
                    showProgress();
                    // Posts to BaseUrlIP + submitBanshi; the outcome comes back as a Message on
                    // handler, not as a return value.
                    HttpFileUp.fileuploadpost(Url.BaseUrlIP + Url.submitBanshi, mulEctity, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Album picks use request code 1 and camera captures use 1041; onActivityResult routes on
     * those codes. The `type` set by takePhoto before this dialog decides which grid receives the
     * picture.
     */
    public void ShowPickDialog() {
        new AlertDialog.Builder(this)
                .setTitle("添加图片")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, 1);
                    }
                })
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        getImageFromCamera();
                    }
                })
                .show();

    }

    /**
     * 从相机获取图片
     */
    protected void getImageFromCamera() {
        // The camera is only started when external storage is mounted, since the photo is written
        // there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String imageType = "";
            // The prefix encodes the target grid in the file name. For example, type 3 gives
            // "<MATER_TWO>_b$" and a path ending in
            // "/GHJServerDownloads/images/<MATER_TWO>_b$<millis>.jpg". A type outside 1 to 10
            // leaves the prefix empty.
            switch (type) {
                case TYPE_1:
                    imageType = MATER_ONE + "_";
                    break;
                case TYPE_2:
                    imageType = MATER_TWO + "_a$";
                    break;
                case TYPE_3:
                    imageType = MATER_TWO + "_b$";
                    break;
                case TYPE_4:
                    imageType = MATER_TWO + "_c$";
                    break;
                case TYPE_5:
                    imageType = MATER_FIVE + "_";
                    break;
                case TYPE_6:
                    imageType = MATER_SIX + "_";
                    break;
                case TYPE_7:
                    imageType = MATER_SEVEN + "_";
                    break;
                case TYPE_8:
                    imageType = MATER_EIGHT + "_";
                    break;
                case TYPE_9:
                    imageType = MATER_NINE + "_";
                    break;
                case TYPE_10:
                    imageType = MATER_TEN + "_";
                    break;
            }

            // The millisecond timestamp keeps successive captures from overwriting each other.
            capturePath = out_file_path + imageType + System.currentTimeMillis() + ".jpg";

            // With EXTRA_OUTPUT the camera app writes the full-size image to capturePath instead
            // of returning a thumbnail.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
            getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
            startActivityForResult(getImageByCamera, 1041);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照返回
        if (requestCode == 1041 && capturePath != null) {
            File file = new File(capturePath);
            // An empty or absent file has length 0; it is deleted and nothing is added to any
            // grid.
            if (file.length() == 0) {
                file.delete();
                return;
            }

            showPhotos();
        }

        // 处理相册选择
        if (requestCode == 1) {
            PicRequst(data);
        }

        if (requestCode == GhjType.MAPREQUEST && resultCode == GhjType.MAPRESULT) {
            // The selected points replace address_point as a JSON array string, which getData
            // stores as the record's line range.
            ArrayList<Db_point> listPoint = (ArrayList<Db_point>) data.getSerializableExtra("pointList");
            address_point = com.alibaba.fastjson.JSONArray.toJSONString(listPoint);
            Sys.showToast("选取点位成功");
        }
    }

    /**
     * 图片请求
     */
    private void PicRequst(Intent data) {
        if (data != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Uri url = data.getData();
            if (url != null) {
                // SelectAlbum resolves the content Uri to a file path that copyFile can read.
                String path = SelectAlbum.getImageAbsolutePath(this, url);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
                    File dir = new File(out_file_path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String imageType = "";
                    switch (type) {
                        case TYPE_1:
                            imageType = MATER_ONE + "_";
                            break;
                        case TYPE_2:
                            imageType = MATER_TWO + "_a$";
                            break;
                        case TYPE_3:
                            imageType = MATER_TWO + "_b$";
                            break;
                        case TYPE_4:
                            imageType = MATER_TWO + "_c$";
                            break;
                        case TYPE_5:
                            imageType = MATER_FIVE + "_";
                            break;
                        case TYPE_6:
                            imageType = MATER_SIX + "_";
                            break;
                        case TYPE_7:
                            imageType = MATER_SEVEN + "_";
                            break;
                        case TYPE_8:
                            imageType = MATER_EIGHT + "_";
                            break;
                        case TYPE_9:
                            imageType = MATER_NINE + "_";
                            break;
                        case TYPE_10:
                            imageType = MATER_TEN + "_";
                            break;
                    }
                    // Same naming scheme as getImageFromCamera, so refreshAdapter-style matching
                    // on template id and marker works for album photos too.
                    capturePath = out_file_path + imageType + System.currentTimeMillis() + ".jpg";
                } else {
                    Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // 获取文件选取路径成功
                Sys.copyFile(path, capturePath);
                showPhotos();
            }
        }
    }

    /**
     * Shrinks the image at capturePath so its longer side is at most 1024 pixels, re-encodes it as
     * JPEG over the same file, and then appends it to the grid chosen by `type`.
     */
    private void showPhotos() {
        try {
            Bitmap icon = null;
            float percent = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions (outWidth, outHeight); no pixels are
            // loaded.
            options.inJustDecodeBounds = true;
            Bitmap prePhoto = BitmapFactory.decodeFile(capturePath, options);
            // percent is the longer side divided by 1024, floored at 1. For example, 4000x3000
            // gives 3.90625, so the target is 1024x768; 800x600 gives 0.78, which is raised to 1
            // and keeps the size.
            if (options.outHeight > options.outWidth) {
                percent = options.outHeight / 1024f;
            } else {
                percent = options.outWidth / 1024f;
            }
            if (percent < 1) {
                percent = 1;
            }
            int width = (int) (options.outWidth / percent);
            int height = (int) (options.outHeight / percent);
            // RGB_565 uses two bytes per pixel and drops any alpha channel in the result.
            icon = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(icon);

            Paint photoPaint = new Paint();
            photoPaint.setDither(true);
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            // The second decode loads the full-resolution bitmap (sample size 1), which is then
            // scaled down only when percent > 1.
            prePhoto = BitmapFactory.decodeFile(capturePath, options);
            if (percent > 1) {
                prePhoto = Bitmap.createScaledBitmap(prePhoto, width, height, true);
            }
            canvas.drawBitmap(prePhoto, 0, 0, photoPaint);
            // The source bitmap is released right after drawing; only the scaled copy in icon is
            // kept for encoding.
            if (prePhoto != null && !prePhoto.isRecycled()) {
                prePhoto.recycle();
                prePhoto = null;
                System.gc();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(capturePath));
            // Quality is 100 / percent, capped at 80: 3.90625 gives 25, while an image already
            // within 1024 pixels gets 80.
            int i = (int) (100 / percent);
            i = i > 80 ? 80 : i;
            icon.compress(Bitmap.CompressFormat.JPEG, i, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            return;
        }
        // The path is added to its grid only when the rescaling above succeeded.
        String name = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        name = dateFormat.format(date) + "";
        // 简单实现了添加到相应的gridview
        ImageItem imageItem = new ImageItem();
        imageItem.setImageName(capturePath);
        // Each case drops the trailing placeholder, appends the photo, and re-appends the
        // placeholder if the grid has room. Grids 1 and 6 stop re-adding it once their count
        // reaches 3, e.g. [+] -> [p1,+] -> [p1,p2,+] -> [p1,p2,p3], which removes their add cell.
        // The other grids always re-add it.
        switch (type) {
            case TYPE_1:
                numberPhotos1++;
                if (listPicOne != null && listPicOne.size() >= 1) {
                    listPicOne.remove(listPicOne.size() - 1);
                    listPicOne.add(imageItem);

                    if (numberPhotos1 >= 0 && numberPhotos1 < 3) {
                        listPicOne.add(item);
                    }
                }
                adapterPhoto_1.notifyDataSetChanged();
                break;
            case TYPE_2:
                numberPhotos2++;
                if (listPicTwo != null && listPicTwo.size() >= 1) {
                    listPicTwo.remove(listPicTwo.size() - 1);
                    listPicTwo.add(imageItem);

                    if (numberPhotos2 >= 0) {
                        listPicTwo.add(item);
                    }
                }
                adapterPhoto_2.notifyDataSetChanged();
                break;
            case TYPE_3:
                numberPhotos3++;
                if (listPicThree != null && listPicThree.size() >= 1) {
                    listPicThree.remove(listPicThree.size() - 1);
                    listPicThree.add(imageItem);

                    if (numberPhotos3 >= 0) {
                        listPicThree.add(item);
                    }
                }
                adapterPhoto_3.notifyDataSetChanged();
                break;
            case TYPE_4:
                numberPhotos4++;
                if (listPicFour != null && listPicFour.size() >= 1) {
                    listPicFour.remove(listPicFour.size() - 1);
                    listPicFour.add(imageItem);

                    if (numberPhotos4 >= 0) {
                        listPicFour.add(item);
                    }
                }
                adapterPhoto_4.notifyDataSetChanged();
                break;
            case TYPE_5:
                numberPhotos5++;
                if (listPicFive != null && listPicFive.size() >= 1) {
                    listPicFive.remove(listPicFive.size() - 1);
                    listPicFive.add(imageItem);

                    if (numberPhotos5 >= 0) {
                        listPicFive.add(item);
                    }
                }
                adapterPhoto_5.notifyDataSetChanged();
                break;
            case TYPE_6:
                numberPhotos6++;
                if (listPicSix != null && listPicSix.size() >= 1) {
                    listPicSix.remove(listPicSix.size() - 1);
                    listPicSix.add(imageItem);

                    if (numberPhotos6 >= 0 && numberPhotos6 < 3) {
                        listPicSix.add(item);
                    }
                }
                adapterPhoto_6.notifyDataSetChanged();
                break;
            case TYPE_7:
                numberPhotos7++;
                if (listPicSeven != null && listPicSeven.size() >= 1) {
                    listPicSeven.remove(listPicSeven.size() - 1);
                    listPicSeven.add(imageItem);

                    if (numberPhotos7 >= 0) {
                        listPicSeven.add(item);
                    }
                }
                adapterPhoto_7.notifyDataSetChanged();
                break;
            case TYPE_8:
                numberPhotos8++;
                if (listPicEight != null && listPicEight.size() >= 1) {
                    listPicEight.remove(listPicEight.size() - 1);
                    listPicEight.add(imageItem);

                    if (numberPhotos8 >= 0) {
                        listPicEight.add(item);
                    }
                }
                adapterPhoto_8.notifyDataSetChanged();
                break;
            case TYPE_9:
                numberPhotos9++;
                if (listPicNine != null && listPicNine.size() >= 1) {
                    listPicNine.remove(listPicNine.size() - 1);
                    listPicNine.add(imageItem);

                    if (numberPhotos9 >= 0) {
                        listPicNine.add(item);
                    }
                }
                adapterPhoto_9.notifyDataSetChanged();
                break;
            case TYPE_10:
                numberPhotos10++;
                if (listPicTen != null && listPicTen.size() >= 1) {
                    listPicTen.remove(listPicTen.size() - 1);
                    listPicTen.add(imageItem);

                    if (numberPhotos10 >= 0) {
                        listPicTen.add(item);
                    }
                }
                adapterPhoto_10.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Called by an adapter's add cell. Storing the grid number here is what lets the camera or
     * album result, which arrives later, land in the right grid.
     */
    @Override
    public void takePhoto(int type) {
        this.type = type;
        if (!GhjTool.existSDCard()) {
            Sys.showToast(getString(R.string.warn_sd_disable));
        } else if (!GhjTool.getSDFreeSize()) {
            Sys.showToast(getString(R.string.warn_sd_size_low));
        } else {
            ShowPickDialog();
        }
    }

 
    /**
     * 照片删除
     */
    @Override
    public void removePhoto(final int position, int type) {
        this.type = type;
        switch (type) {
            case TYPE_1:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The size >= 2 check never removes the lone placeholder. For grids 1 and
                        // 6, a full grid has no placeholder, so a count of 3 before removal means
                        // the add cell is restored: [p1,p2,p3] minus index 1 gives [p1,p3,+] with
                        // a count of 2.
                        if (listPicOne != null && listPicOne.size() >= 2) {
                            listPicOne.remove(position);
                            if (numberPhotos1 == 3) {
                                listPicOne.add(item);
                            }
                        }

                        // The count is decremented after the guarded block, whether or not an
                        // entry was removed.
                        numberPhotos1--;//数目中减去一个
                        if (numberPhotos1 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_1.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_2:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicTwo != null && listPicTwo.size() >= 2) {
                            listPicTwo.remove(position);
                        }
                        numberPhotos2--;//数目中减去一个
                        if (numberPhotos2 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_2.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_3:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicThree != null && listPicThree.size() >= 2) {
                            listPicThree.remove(position);
                        }
                        numberPhotos3--;//数目中减去一个
                        if (numberPhotos3 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_3.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_4:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicFour != null && listPicFour.size() >= 2) {
                            listPicFour.remove(position);
                        }
                        numberPhotos4--;//数目中减去一个
                        if (numberPhotos4 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_4.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_5:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicFive != null && listPicFive.size() >= 2) {
                            listPicFive.remove(position);
                        }
                        numberPhotos5--;//数目中减去一个
                        if (numberPhotos5 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_5.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_6:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicSix != null && listPicSix.size() >= 2) {
                            listPicSix.remove(position);
                            if (numberPhotos6 == 3) {
                                listPicSix.add(item);
                            }
                        }

                        numberPhotos6--;//数目中减去一个
                        if (numberPhotos6 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_6.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_7:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicSeven != null && listPicSeven.size() >= 2) {
                            listPicSeven.remove(position);
                        }
                        numberPhotos7--;//数目中减去一个
                        if (numberPhotos7 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_7.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_8:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicEight != null && listPicEight.size() >= 2) {
                            listPicEight.remove(position);
                        }
                        numberPhotos8--;//数目中减去一个
                        if (numberPhotos8 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_8.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_9:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicNine != null && listPicNine.size() >= 2) {
                            listPicNine.remove(position);
                        }
                        numberPhotos9--;//数目中减去一个
                        if (numberPhotos9 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_9.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_10:
                Sys.showDialog(BZSBMaterialJiansheYongdiActivity.this, "是否删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listPicTen != null && listPicTen.size() >= 2) {
                            listPicTen.remove(position);
                        }
                        numberPhotos10--;//数目中减去一个
                        if (numberPhotos10 == 0) {
                            isNewDossier = true;
                        }
                        adapterPhoto_10.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    public void showDetailsPhoto(String name, List<ImageId> list) {

    }

    /**
     * 在线填写返回的内容
     */
    @Override
    public void writeContent(Db_AOnlineapproval content) {
        writedata = content;
        online_write.setText("在线填写");
        Sys.showToast("在线填写完成");
        frame_online.setVisibility(View.GONE);
        ghj_title.setText("申报材料");
        rightTv.setText(TIAN_SHUOMING);
        // Restores the back button to the confirm-dialog behaviour that the form's own back
        // listener had replaced.
        ghj_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog(view);
            }
        });
    }

    /**
     * 弹出Dialog对话框
     *
     * @param view
     */
    public void showAlertDialog(View view) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("返回将导致你所填写的信息丢失");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Created on the main thread with the activity, so runnables posted here from DownLoadService
     * callbacks run on the UI thread.
     */
    private Handler mHandlers = new Handler();//定义成员变量
    /**
     * Receives upload results from HttpFileUp. 98880 carries the server's JSON reply text, and
     * 88888 carries a message to show directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 98880:
                    String messageStr = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(messageStr);
                        // getString turns a numeric 0 into "0", so the comparison works whether
                        // the server sends a number or a string.
                        String code = obj.getString("code");
                        if (code.equals("0")) {
                            hideProgress();
                            Sys.showToast("上传成功，等待规划窗口确认");
                            // Result code 2 tells the calling screen the resubmission succeeded
                            // before this one closes.
                            setResult(2);
                            finish();
                        } else {
                            Sys.showToast("上传失败,请重新上传");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Sys.showToast("上传失败,请重新上传");
                    }
                    // Runs on both the failure and the parse-error paths; on success the activity
                    // is already finishing.
                    hideProgress();
                    break;
                case 88888:
                    Sys.showToast((String) msg.obj);
                    hideProgress();
                    break;
            }
        }
    };

    /**
     * Downloads every attachment in picMessageList into SAVED_IMAGE_DIR_PATH_2. When storage is
     * not mounted, path stays "" and is passed as is.
     */
    private void downloadImages() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            path = sd + SAVED_IMAGE_DIR_PATH_2;
        }
        downloadService = new DownLoadService(path, picMessageList, new DownLoadService.DownloadStateListener() {
            @Override
            public void onFinish() {
                //在这里更新UI
                mHandlers.post(mRunnable);//post一个任务到主线程
            }

            @Override
            public void onFailed() {

            }
        });
        downloadService.startDownload();
    }

    private int position = 0;
    /**
     * Folder where downloaded attachments land; refreshAdapter expects each file there under the
     * name templateid + "_" + purename.
     */
    public static String SAVED_IMAGE_DIR_PATH_2 = "/GHJTEST/images/";

    private Runnable mRunnable = new Runnable() {//刷新图片列表
        public void run() {
            refreshAdapter();
        }
    };

    /**
     * Puts each downloaded attachment into its grid. The branches are tried in order, so MATER_ONE
     * wins over the rest, and a MATER_TWO file with no a$/b$/c$ marker keeps type 0 and is added
     * nowhere. For example, template id MATER_FIVE with pure name "x.jpg" resolves to
     * ".../GHJTEST/images/<MATER_FIVE>_x.jpg" and goes to grid 5.
     */
    private void refreshAdapter() {
        String out_file_path_1 = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            out_file_path_1 = sd + SAVED_IMAGE_DIR_PATH_2;
        }
        for (Db_picMessage picMessage : picMessageList) {
            int type = 0;
            String templateid = picMessage.getTemplateid();
            String purename = picMessage.getPurename();
            String imagePath = out_file_path_1 + templateid + "_" + purename;
            if (imagePath.contains(MATER_ONE)) {
                type = TYPE_1;
            } else if (imagePath.contains(MATER_TWO) && imagePath.contains("a$")) {
                type = TYPE_2;
            } else if (imagePath.contains(MATER_TWO) && imagePath.contains("b$")) {
                type = TYPE_3;
            } else if (imagePath.contains(MATER_TWO) && imagePath.contains("c$")) {
                type = TYPE_4;
            } else if (imagePath.contains(MATER_FIVE)) {
                type = TYPE_5;
            } else if (imagePath.contains(MATER_SIX)) {
                type = TYPE_6;
            } else if (imagePath.contains(MATER_SEVEN)) {
                type = TYPE_7;
            } else if (imagePath.contains(MATER_EIGHT)) {
                type = TYPE_8;
            } else if (imagePath.contains(MATER_NINE)) {
                type = TYPE_9;
            } else if (imagePath.contains(MATER_TEN)) {
                type = TYPE_10;
            }

            // Only files that actually exist are added, so failed or missing downloads leave their
            // grid unchanged.
            File file = new File(imagePath);
            if (file.exists()) {
                addListImage(imagePath, type);
            }
        }
        // Closes the progress dialog opened by requestData.
        hideProgress();
    }

    /**
     * Inserts an already-downloaded file without rescaling, using the same placeholder and count
     * rules as showPhotos. Grids 1 and 6 therefore lose their add cell at three items, and
     * downloaded files are uploaded again with the rest on submit.
     */
    public void addListImage(String imagePath, int type) {
        String name = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        name = dateFormat.format(date) + "";
        ImageItem imageItem = new ImageItem();
        imageItem.setImageName(imagePath);
        switch (type) {
            case TYPE_1:
                numberPhotos1++;
                if (listPicOne != null && listPicOne.size() >= 1) {
                    listPicOne.remove(listPicOne.size() - 1);
                    listPicOne.add(imageItem);

                    if (numberPhotos1 >= 0 && numberPhotos1 < 3) {
                        listPicOne.add(item);
                    }
                }
                adapterPhoto_1.notifyDataSetChanged();
                break;
            case TYPE_2:
                numberPhotos2++;
                if (listPicTwo != null && listPicTwo.size() >= 1) {
                    listPicTwo.remove(listPicTwo.size() - 1);
                    listPicTwo.add(imageItem);

                    if (numberPhotos2 >= 0) {
                        listPicTwo.add(item);
                    }
                }
                adapterPhoto_2.notifyDataSetChanged();
                break;
            case TYPE_3:
                numberPhotos3++;
                if (listPicThree != null && listPicThree.size() >= 1) {
                    listPicThree.remove(listPicThree.size() - 1);
                    listPicThree.add(imageItem);

                    if (numberPhotos3 >= 0) {
                        listPicThree.add(item);
                    }
                }
                adapterPhoto_3.notifyDataSetChanged();
                break;
            case TYPE_4:
                numberPhotos4++;
                if (listPicFour != null && listPicFour.size() >= 1) {
                    listPicFour.remove(listPicFour.size() - 1);
                    listPicFour.add(imageItem);

                    if (numberPhotos4 >= 0) {
                        listPicFour.add(item);
                    }
                }
                adapterPhoto_4.notifyDataSetChanged();
                break;
            case TYPE_5:
                numberPhotos5++;
                if (listPicFive != null && listPicFive.size() >= 1) {
                    listPicFive.remove(listPicFive.size() - 1);
                    listPicFive.add(imageItem);

                    if (numberPhotos5 >= 0) {
                        listPicFive.add(item);
                    }
                }
                adapterPhoto_5.notifyDataSetChanged();
                break;
            case TYPE_6:
                numberPhotos6++;
                if (listPicSix != null && listPicSix.size() >= 1) {
                    listPicSix.remove(listPicSix.size() - 1);
                    listPicSix.add(imageItem);

                    if (numberPhotos6 >= 0 && numberPhotos6 < 3) {
                        listPicSix.add(item);
                    }
                }
                adapterPhoto_6.notifyDataSetChanged();
                break;
            case TYPE_7:
                numberPhotos7++;
                if (listPicSeven != null && listPicSeven.size() >= 1) {
                    listPicSeven.remove(listPicSeven.size() - 1);
                    listPicSeven.add(imageItem);

                    if (numberPhotos7 >= 0) {
                        listPicSeven.add(item);
                    }
                }
                adapterPhoto_7.notifyDataSetChanged();
                break;
            case TYPE_8:
                numberPhotos8++;
                if (listPicEight != null && listPicEight.size() >= 1) {
                    listPicEight.remove(listPicEight.size() - 1);
                    listPicEight.add(imageItem);

                    if (numberPhotos8 >= 0) {
                        listPicEight.add(item);
                    }
                }
                adapterPhoto_8.notifyDataSetChanged();
                break;
            case TYPE_9:
                numberPhotos9++;
                if (listPicNine != null && listPicNine.size() >= 1) {
                    listPicNine.remove(listPicNine.size() - 1);
                    listPicNine.add(imageItem);

                    if (numberPhotos9 >= 0) {
                        listPicNine.add(item);
                    }
                }
                adapterPhoto_9.notifyDataSetChanged();
                break;
            case TYPE_10:
                numberPhotos10++;
                if (listPicTen != null && listPicTen.size() >= 1) {
                    listPicTen.remove(listPicTen.size() - 1);
                    listPicTen.add(imageItem);

                    if (numberPhotos10 >= 0) {
                        listPicTen.add(item);
                    }
                }
                adapterPhoto_10.notifyDataSetChanged();
                break;
        }
    }

}

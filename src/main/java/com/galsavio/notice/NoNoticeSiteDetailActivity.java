/*
 * Collects the required photos for one project's public notice, keeps them as a local draft, and
 * uploads them to the server. onCreate first reads the project and the notice type from the
 * intent, then binds the views, then restores any saved draft. Eight ImageView slots, numbered 1
 * to 8, each pair with one ImageItem list, and each ImageView's content description holds its
 * photo path. Tapping an empty slot opens a dialog, then the camera; onActivityResult shrinks the
 * new JPEG and shows it. Save writes the paths to SharedPreferences, and Commit posts a multipart
 * request whose reply reaches the Handler.
 */
package com.galsavio.notice;

import android.app.AlertDialog;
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

public class NoNoticeSiteDetailActivity extends GhjOAActivity implements View.OnLongClickListener, View.OnClickListener{
	/**
	 * The path is relative to the external storage root; getImageFromCamera adds it to the
	 * external storage directory and creates the folder when it is missing.
	 */
	public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";// 图片的存储位置
	/**
	 * This title replaces the default one when the intent type is "3"; TIME_TWO is used for type
	 * "4".
	 */
	private static final String TIME_ONE = "时间一";
	private static final String TIME_TWO = "时间二";
	
	
	private TextView construction_unit; //施工单位
	private TextView notice_projectName; //工程名称
	private TextView notice_officePerson; //办公负责人
	private TextView notice_phone; //负责人电话
	/**
	 * Each slot below keeps its photo's file path as its content description, and null means the
	 * slot is empty. onClick, onLongClick, both showPhotos methods and removePhoto all test or set
	 * this value.
	 */
	private ImageView social_1;  //社区拍摄 第一种
	private ImageView social_2;  //社区拍摄 第二种
	private ImageView site_one_1; //施工现场 第一种
	private ImageView site_one_2; //施工现场 第二种
	private ImageView site_two_1; //现场复核 第一种
	private ImageView site_two_2; //现场复核 第二种
	private ImageView net; //网格员签字
	private ImageView paper; //上传绑定之后的纸质材料
	private Button notice_commit; //上报
	private Button notice_save; //保存
	/**
	 * Holds the path of the photo being taken or restored. Both showPhotos methods read this field
	 * rather than a parameter, so it must be set before each call.
	 */
	private String capturePath = null;
	
	private String type = "",projectid ="";  // type 时间一,时间二，projectid 项目id
	private String token = ""; //区别用户
	private String save_message = ""; //本地保存
	
	/**
	 * Each list backs the slot with the same number 1 to 8, which is also the camera request code.
	 * The camera opens only for an empty slot, and Save keeps only index 0.
	 */
	private List<ImageItem> photo_social_List_1 = new ArrayList<ImageItem>(); //社区拍摄
	private List<ImageItem> photo_social_List_2 = new ArrayList<ImageItem>();
	private List<ImageItem> photo_siteOne_List_1 = new ArrayList<ImageItem>(); //施工现场
	private List<ImageItem> photo_siteOne_List_2 = new ArrayList<ImageItem>();
	private List<ImageItem> photo_siteTwo_List_1 = new ArrayList<ImageItem>(); //现场复核
	private List<ImageItem> photo_siteTwo_List_2 = new ArrayList<ImageItem>();
	private List<ImageItem> photo_net_List = new ArrayList<ImageItem>(); //网格员签字
	private List<ImageItem> photo_paper_List = new ArrayList<ImageItem>(); //上传绑定之后的纸质材料
	/**
	 * Scratch list that getAllPhotos rebuilds each time a filled slot is tapped; preparedData then
	 * turns it into ImageId entries for the viewer.
	 */
	private List<ImageItem> photosList = new ArrayList<ImageItem>(); //查看大图
	
	private Db_notice notice; //项目信息
	
	private int pic_type = 0;

	private boolean isSave = false; //是否是从保存中来的
	
	/**
	 * Order matters here: initData fills notice and save_message, initViews needs notice to fill
	 * the text fields, and initSaveData needs both the preference name and the bound ImageViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.no_notice_sone_detail);
		// This is the default title; initData runs next and replaces it for type "3" or "4".
		ghj_title.setText("示公上传");
		initData();
		initViews();
		initSaveData();
	}

	/**
	 * Restores a draft from the preference file named by save_message, using keys pic_s1_1 to
	 * pic_s1_8. A missing key gives "" and leaves that slot empty. A restored file is shown as it
	 * is, without the resize that fresh camera photos get.
	 */
	private void initSaveData() {
		isSave = true;
		SharedPreferences sp = getSharedPreferences(save_message, MODE_PRIVATE);
		String capturePath1 = sp.getString("pic_s1_1", "");
		String capturePath2 = sp.getString("pic_s1_2", "");
		String capturePath3 = sp.getString("pic_s1_3", "");
		String capturePath4 = sp.getString("pic_s1_4", "");
		String capturePath5 = sp.getString("pic_s1_5", "");
		String capturePath6 = sp.getString("pic_s1_6", "");
		String capturePath7 = sp.getString("pic_s1_7", "");
		String capturePath8 = sp.getString("pic_s1_8", "");
		if(Sys.isNotNull(capturePath1)){
			// showPhotos2 reads capturePath, so it is set just before each call; after the loop it
			// keeps the last restored slot's path.
			capturePath = capturePath1;
			showPhotos2(photo_social_List_1,1);
		}
		if(Sys.isNotNull(capturePath2)){
			capturePath = capturePath2;
			showPhotos2(photo_social_List_2,2);
		}
		if(Sys.isNotNull(capturePath3)){
			capturePath = capturePath3;
			showPhotos2(photo_siteOne_List_1,3);
		}
		if(Sys.isNotNull(capturePath4)){
			capturePath = capturePath4;
			showPhotos2(photo_siteOne_List_2,4);
		}
		if(Sys.isNotNull(capturePath5)){
			capturePath = capturePath5;
			showPhotos2(photo_siteTwo_List_1,5);
		}
		if(Sys.isNotNull(capturePath6)){
			capturePath = capturePath6;
			showPhotos2(photo_siteTwo_List_2,6);
		}
		if(Sys.isNotNull(capturePath7)){
			capturePath = capturePath7;
			showPhotos2(photo_net_List,7);
		}
		if(Sys.isNotNull(capturePath8)){
			capturePath = capturePath8;
			showPhotos2(photo_paper_List,8);
		}
	}

	/**
	 * Must run after initData, because notice is used here without a check. Every photo slot gets
	 * both a click and a long-click listener, while the two buttons get only a click listener.
	 */
	private void initViews() {
		construction_unit = (TextView) findViewById(R.id.construction_unit);
		notice_projectName = (TextView) findViewById(R.id.notice_projectName);
		notice_officePerson = (TextView) findViewById(R.id.notice_officePerson);
		notice_phone = (TextView) findViewById(R.id.notice_phone);
		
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
		social_1.setOnClickListener(this);
		social_2.setOnClickListener(this);
		site_one_1.setOnClickListener(this);
		site_one_2.setOnClickListener(this);
		site_two_1.setOnClickListener(this);
		site_two_2.setOnClickListener(this);
		net.setOnClickListener(this);
		paper.setOnClickListener(this);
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
	 * Requires the extras "type" and "notice", which are used without null checks. A missing
	 * bundle or either extra therefore throws here.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		type = bundle.getString("type");
		notice = (Db_notice) bundle.getSerializable("notice");
		projectid = Sys.isCheckNullTrim(notice.getProjectid());
		if(type.equals("3")){ //时间一
			ghj_title.setText(TIME_ONE);
		}else if(type.equals("4")){
			ghj_title.setText(TIME_TWO);
		}
		// The draft is kept per type and project, e.g. type "3" with project id 12 uses preference
		// file "3_12". This uses the raw project id, not the value passed through
		// Sys.isCheckNullTrim.
		save_message = type+"_"+notice.getProjectid(); //本地保存
		// The token read from the userInfo preferences is sent as the token field of the upload;
		// it is "" when nothing is stored.
		token = getSharedPreferences("userInfo", MODE_PRIVATE).getString("token", "");
	}

	/**
	 * Dispatches by view identity. An empty slot (null description) first checks that external
	 * storage exists and has free space, showing a toast and returning if not, then opens the pick
	 * dialog. A filled slot opens the viewer at its own path. Only one branch can match a given
	 * view.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == social_1&&social_1.getContentDescription() == null){ //社区第一种拍照
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			// The number passed here becomes the camera request code, so it selects the list that
			// onActivityResult fills. Slots 1 and 2 are the community photos, 3 and 4 site one, 5
			// and 6 site two, 7 the grid signature and 8 the paper material.
			ShowPickDialog(1);
		}else if(v == social_1&&social_1.getContentDescription() != null){
			// The content description serves two roles: it marks the slot as filled and it is the
			// image the viewer opens first.
			initPopwindow(v,social_1.getContentDescription().toString());
		}
		if(v == social_2&&social_2.getContentDescription() == null){ //社区第二种拍照
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			ShowPickDialog(2);
		}else if(v == social_2&&social_2.getContentDescription() != null){
			initPopwindow(v,social_2.getContentDescription().toString());
		}
		if(v == site_one_1&&site_one_1.getContentDescription() == null){ //施工第一种
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			ShowPickDialog(3);
		}else if(v == site_one_1&&site_one_1.getContentDescription() != null){
			initPopwindow(v,site_one_1.getContentDescription().toString());
		}
		if(v == site_one_2&&site_one_2.getContentDescription() == null){ //施工第二种
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			ShowPickDialog(4);
		}else if(v == site_one_2&&site_one_2.getContentDescription() != null){
			initPopwindow(v,site_one_2.getContentDescription().toString());
		}
		if(v == site_two_1&&site_two_1.getContentDescription() == null){ //现场复核第一种
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			ShowPickDialog(5);
		}else if(v == site_two_1&&site_two_1.getContentDescription() != null){
			initPopwindow(v,site_two_1.getContentDescription().toString());
		}
		if(v == site_two_2&&site_two_2.getContentDescription() == null){ //现场复核第二种
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			ShowPickDialog(6);
		}else if(v == site_two_2&&site_two_2.getContentDescription() != null){
			initPopwindow(v,site_two_2.getContentDescription().toString());
		}
		if(v == net&&net.getContentDescription() == null){ //网格员签字
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			ShowPickDialog(7);
		}else if(v == net&&net.getContentDescription() != null){
			initPopwindow(v,net.getContentDescription().toString());
		}
		if(v == paper&&paper.getContentDescription() == null){ //纸质材料
			if (!GhjTool.existSDCard()) {
				Sys.showToast(getString(R.string.warn_sd_disable));
				return;
			} else if (!GhjTool.getSDFreeSize()) {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			} 
			ShowPickDialog(8);
		}else if(v == paper&&paper.getContentDescription() != null){
			initPopwindow(v,paper.getContentDescription().toString());
		}
		if(v == notice_commit){ //上报
			//判断必传照片是否添加上
			noticeCommit();
		}else if(v == notice_save){ //保存
			// Writes the first path of every list, or "" for an empty list. A slot cleared since
			// the last save is therefore also cleared in the draft. Only paths are stored; the
			// JPEG files stay where the camera wrote them.
			SharedPreferences sp = getSharedPreferences(save_message, MODE_PRIVATE);  
			SharedPreferences.Editor editor = sp.edit();//获取编辑器  
			if(photo_social_List_1.size()>0){
				editor.putString("pic_s1_1", photo_social_List_1.get(0).getImageName());
			}else{
				editor.putString("pic_s1_1", "");
			}
			if(photo_social_List_2.size()>0){
				editor.putString("pic_s1_2", photo_social_List_2.get(0).getImageName());
			}else{
				editor.putString("pic_s1_2", "");
			}
			if(photo_siteOne_List_1.size()>0){
				editor.putString("pic_s1_3", photo_siteOne_List_1.get(0).getImageName());
			}else{
				editor.putString("pic_s1_3", "");
			}
			if(photo_siteOne_List_2.size()>0){
				editor.putString("pic_s1_4", photo_siteOne_List_2.get(0).getImageName());
			}else{
				editor.putString("pic_s1_4", "");
			}
			if(photo_siteTwo_List_1.size()>0){
				editor.putString("pic_s1_5", photo_siteTwo_List_1.get(0).getImageName());
			}else{
				editor.putString("pic_s1_5", "");
			}
			if(photo_siteTwo_List_2.size()>0){
				editor.putString("pic_s1_6", photo_siteTwo_List_2.get(0).getImageName());
			}else{
				editor.putString("pic_s1_6", "");
			}
			if(photo_net_List.size()>0){
				editor.putString("pic_s1_7", photo_net_List.get(0).getImageName());
			}else{
				editor.putString("pic_s1_7", "");
			}
			if(photo_paper_List.size()>0){
				editor.putString("pic_s1_8", photo_paper_List.get(0).getImageName());
			}else{
				editor.putString("pic_s1_8", "");
			}
			// commit writes synchronously, so the toast appears only after the write has finished.
			editor.commit();
			Sys.showToast("保存成功");
		}
	}
	
	/**
	 * Slots 1 to 6 must each hold a photo before anything is sent. Slots 7 and 8 are optional and sent
	 * as "imageFour<n>" and "imageFive<n>" when they hold photos.
	 */
	private void noticeCommit(){
		// The checks run pair by pair in slot order, so only the first incomplete pair is
		// reported. For example, with slots 2 and 4 both empty, the user sees only the community
		// notice message.
		if(photo_social_List_1.size() < 1||photo_social_List_2.size() < 1){
			Sys.showToast("请拍摄两张社区公示照片");
			return;
		}else if(photo_siteOne_List_1.size() < 1||photo_siteOne_List_2.size() < 1){
			Sys.showToast("请拍摄两张现场一照片");
			return;
		}else if(photo_siteTwo_List_1.size() < 1||photo_siteTwo_List_2.size() < 1){
			Sys.showToast("请拍摄两张现场二照片");
			return;
		}
		// Text parts go first: token, projectid and type, each passed through Sys.isCheckNull and
		// encoded as UTF-8.
		MultipartEntity mulEctity = new MultipartEntity();
		StringBody projectId;
		StringBody _type;
		StringBody _token;
		try {
			projectId = new StringBody(Sys.isCheckNull(projectid),Charset.forName("UTF-8"));
			_token = new StringBody(Sys.isCheckNull(token),Charset.forName("UTF-8"));
			_type = new StringBody(Sys.isCheckNull(type),Charset.forName("UTF-8"));
			mulEctity.addPart("token", _token);
			mulEctity.addPart("projectid", projectId);
			mulEctity.addPart("type", _type);
			
			// Each file part name joins a group prefix, the slot's position in its pair and a
			// 1-based index. The single photo in slot 1 becomes "imageOne_11", and the one in slot
			// 6 becomes "imageThere_21".
			for (int i = 0; i < photo_social_List_1.size(); i++) { //社区公示第一种
				int social_1_photo = i + 1;
				String fileName = photo_social_List_1.get(i).getImageName();
				// The stored image name is the full path the camera wrote to, so it opens the file
				// directly.
				File file = new File(fileName);
				FileBody fileBody = new FileBody(file);
				mulEctity.addPart("imageOne_1" + social_1_photo, fileBody);
			}
			for (int i = 0; i < photo_social_List_2.size(); i++) { //社区公示第二种
				int social_2_photo = i + 1;
				String fileName = photo_social_List_2.get(i).getImageName();
				File file = new File(fileName);
				FileBody fileBody = new FileBody(file);
				mulEctity.addPart("imageOne_2" + social_2_photo, fileBody);
			}
			for (int i = 0; i < photo_siteOne_List_1.size(); i++) { //施工第一种
				int site_1_photo = i + 1;
				String fileName = photo_siteOne_List_1.get(i).getImageName();
				File file = new File(fileName);
				FileBody fileBody = new FileBody(file);
				mulEctity.addPart("imageTwo_1" + site_1_photo, fileBody);
			}
			for (int i = 0; i < photo_siteOne_List_2.size(); i++) { //施工第二种
				int site_2_photo = i + 1;
				String fileName = photo_siteOne_List_2.get(i).getImageName();
				File file = new File(fileName);
				FileBody fileBody = new FileBody(file);
				mulEctity.addPart("imageTwo_2" + site_2_photo, fileBody);
			}
			for (int i = 0; i < photo_siteTwo_List_1.size(); i++) { //现场第一种
				int siteTwo_1_photo = i + 1;
				String fileName = photo_siteTwo_List_1.get(i).getImageName();
				File file = new File(fileName);
				FileBody fileBody = new FileBody(file);
				mulEctity.addPart("imageThere_1" + siteTwo_1_photo, fileBody);
			}
			for (int i = 0; i < photo_siteTwo_List_2.size(); i++) { //现场第二种
				int siteTwo_2_photo = i + 1;
				String fileName = photo_siteTwo_List_2.get(i).getImageName();
				File file = new File(fileName);
				FileBody fileBody = new FileBody(file);
				mulEctity.addPart("imageThere_2" + siteTwo_2_photo, fileBody);
			}
			for (int i = 0; i < photo_net_List.size(); i++) { //网格员签字
				mulEctity.addPart("imageFour" + (i + 1), new FileBody(new File(photo_net_List.get(i).getImageName())));
			}
			for (int i = 0; i < photo_paper_List.size(); i++) { //纸质材料
				mulEctity.addPart("imageFive" + (i + 1), new FileBody(new File(photo_paper_List.get(i).getImageName())));
			}
			// If fileuploadpost throws, the progress dialog is hidden here. Otherwise the handler
			// hides it when message 98880 or 88888 arrives.
			try {
				dialog_hint.setText("上报中...");
				showProgress();
				HttpFileUp.fileuploadpost(Url.BaseUrlIP+Url.noticePublic, mulEctity, handler);
			} catch (Exception e) {
				e.printStackTrace();
				hideProgress();
				Sys.showToast("上报失败");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Sys.showToast("上报失败");
		}
	}
	
	/**
	 * Handles upload results on the main thread, where the activity and this Handler were created.
	 * Message 98880 carries the server body as a String; 88888 carries an error text that is shown
	 * as it is. A body whose code is "0" finishes the page. A missing code field throws
	 * JSONException, which is caught, and hideProgress runs after the try block on every 98880
	 * path.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 98880: { // 上报请求成功
				String messageStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(messageStr);
					if (jsonObject.getString("code").equals("0")) {
						hideProgress();
						Sys.showToast("上报成功");
						// Result code 17 tells the starting activity that the upload succeeded.
						setResult(17);
						finish();
					} else {
						Sys.showToast("上报失败");
						hideProgress();
					}
				} catch (JSONException e) {
					Sys.showToast("上报失败");
					e.printStackTrace();
				}
				hideProgress();
			}
				break;
			case 88888: { // 上报请求失败
				Sys.showToast((String) msg.obj);
				hideProgress();
			}
				break;
			default:
				break;
			}
		};
	};
	
	// 拍照获取图片
	protected void getImageFromCamera(final int type) {
        // Starts the camera with EXTRA_OUTPUT, so the full-size photo is written to capturePath
        // instead of being returned as a thumbnail. The slot number is used as the request code.
        // If the storage is not mounted, the camera does not start and capturePath keeps its
        // previous value.
        String state = Environment.getExternalStorageState();
        String result = "";
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            String out_file_path = sd + SAVED_IMAGE_DIR_PATH;// 路径
            File dir = new File(out_file_path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			// Slots that share a group share a prefix: 1 and 2 give "1_", 3 and 4 give "2_", 5 and
			// 6 give "3_", 7 gives "4_" and 8 gives "5_". A slot 3 photo is therefore saved as
			// .../images/2_<millis>.jpg.
			switch (type) {
			case 1:
				result = "1_";
				break;
			case 2:
				result = "1_";
				break;
			case 3:
				result = "2_";
				break;
			case 4:
				result = "2_";
				break;
			case 5:
				result = "3_";
				break;
			case 6:
				result = "3_";
				break;
			case 7:
				result = "4_";
				break;
			case 8:
				result = "5_";
				break;
			}
            // The millisecond timestamp keeps file names distinct between shots, so a new photo
            // does not overwrite the earlier file of the same group.
            capturePath = out_file_path + result + System.currentTimeMillis()+ ".jpg"; // 随机文件名根据当前时间
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(capturePath)));
            // This is MediaStore's video-quality extra, where 1 means high quality.
            getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
            startActivityForResult(getImageByCamera, type);// 跳转界面传递值
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }
	
	// 接收Intent传递的值
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// resultCode is not checked; the file itself decides whether a photo was taken. A
			// missing file also reports length 0, so a cancelled shot goes to the delete branch
			// and leaves the slot unchanged.
			isSave = false;
			if (requestCode == 1) { // 判断请求码，是否是拍照的请求码
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						// showPhotos shrinks and rewrites the file, then adds it to the list and
						// shows it in the slot.
						showPhotos(photo_social_List_1,requestCode);
					}
				}
			}else if(requestCode == 2){
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						showPhotos(photo_social_List_2,requestCode);
					}
				}
			}else if(requestCode == 3){
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						showPhotos(photo_siteOne_List_1,requestCode);
					}
				}
			}else if(requestCode == 4){
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						showPhotos(photo_siteOne_List_2,requestCode);
					}
				}
			}else if(requestCode == 5){
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						showPhotos(photo_siteTwo_List_1,requestCode);
					}
				}
			}else if(requestCode == 6){
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						showPhotos(photo_siteTwo_List_2,requestCode);
					}
				}
			}else if(requestCode == 7){
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						showPhotos(photo_net_List,requestCode);
					}
				}
			}else if(requestCode == 8){
				if (capturePath != null) {
					File file = new File(capturePath);
					if (file.length() == 0) {
						file.delete();
					} else {
						showPhotos(photo_paper_List,requestCode);
					}
				}
			}
		}
		
		/**
		 * Called from initSaveData for each restored path. It wraps capturePath in an ImageItem
		 * that has a name and no time, decodes it with Sys.convertToBtm and shows it in the slot
		 * numbered by type. A type outside 1 to 8 still adds the item to the list but updates no
		 * view.
		 */
		private void showPhotos2(List<ImageItem> list,int type) {
			// 保存图片对象到集合中
			ImageItem imageItem = new ImageItem();
			imageItem.setImageName(capturePath);
			Bitmap bitmap = Sys.convertToBtm(capturePath);
			list.add(imageItem);

			switch (type) {
			case 1:
				// Setting the description marks the slot as filled. A tap then opens the viewer
				// instead of the camera, and a long press offers deletion.
				social_1.setContentDescription(imageItem.getImageName());
				social_1.setImageBitmap(bitmap);
				break;
			case 2:
				social_2.setContentDescription(imageItem.getImageName());
				social_2.setImageBitmap(bitmap);
				break;
			case 3:
				site_one_1.setContentDescription(imageItem.getImageName());
				site_one_1.setImageBitmap(bitmap);
				break;
			case 4:
				site_one_2.setContentDescription(imageItem.getImageName());
				site_one_2.setImageBitmap(bitmap);
				break;
			case 5:
				site_two_1.setContentDescription(imageItem.getImageName());
				site_two_1.setImageBitmap(bitmap);
				break;
			case 6:
				site_two_2.setContentDescription(imageItem.getImageName());
				site_two_2.setImageBitmap(bitmap);
				break;
			case 7:
				net.setContentDescription(imageItem.getImageName());
				net.setImageBitmap(bitmap);
				break;
			case 8:
				paper.setContentDescription(imageItem.getImageName());
				paper.setImageBitmap(bitmap);
				break;
			}
		}

		/**
		 * Offers deletion only for a filled slot. Returning true consumes every long press, so no
		 * click follows it, even on an empty slot.
		 */
		@Override
		public boolean onLongClick(View v) {
			if(v == social_1&&social_1.getContentDescription() != null){ //社区第一种拍照
				removePhoto(social_1,photo_social_List_1,social_1.getContentDescription().toString());
			}else if(v == social_2&&social_2.getContentDescription() != null){ //社区第二种拍照
				removePhoto(social_2,photo_social_List_2,social_2.getContentDescription().toString());
			}else if(v == site_one_1&&site_one_1.getContentDescription() != null){ //施工第一种
				removePhoto(site_one_1,photo_siteOne_List_1,site_one_1.getContentDescription().toString());
			}else if(v == site_one_2&&site_one_2.getContentDescription() != null){ //施工第二种
				removePhoto(site_one_2,photo_siteOne_List_2,site_one_2.getContentDescription().toString());
			}else if(v == site_two_1&&site_two_1.getContentDescription() != null){ //现场复核第一种
				removePhoto(site_two_1,photo_siteTwo_List_1,site_two_1.getContentDescription().toString());
			}else if(v == site_two_2&&site_two_2.getContentDescription() != null){ //现场复核第二种
				removePhoto(site_two_2,photo_siteTwo_List_2,site_two_2.getContentDescription().toString());
			}else if(v == net&&net.getContentDescription() != null){ //网格员签字
				removePhoto(net,photo_net_List,net.getContentDescription().toString());
			}else if(v == paper&&paper.getContentDescription() != null){ //纸质材料
				removePhoto(paper,photo_paper_List,paper.getContentDescription().toString());
			}
			return true;
		}
		
		/**
		 * Removal happens only when the confirm action of Sys.showDialog calls back. The item then
		 * leaves the list, and the slot goes back to the add-photo icon with a null description,
		 * so the next tap opens the camera again. The file on disk is left in place.
		 */
		private void removePhoto(final ImageView view, final List<ImageItem> itemList, final String name){
			Sys.showDialog(this,"是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeByPhotoName(itemList, name);
						view.setContentDescription(null);
						view.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_addphoto));
					}
				});
		}
		
		/**
		 * 根据图片的名称去删除 集合中的图片地址
		 */
		public void removeByPhotoName(List<ImageItem> itemList, String name) {
			// Matches each item's stored path against name with equals, so every item's name must
			// be non-null. Items made by both showPhotos methods take their name from capturePath.
			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).getImageName().equals(name)) {
					itemList.remove(i);
				}
			}
		}
		
		/**
		 * Opens ShowImageViewActivity with the tapped path under "imagename" and every slot's
		 * path, in slot order 1 to 8, under "imagelist". getAllPhotos must run first, because
		 * preparedData reads photosList.
		 */
		private void initPopwindow(View v,String path) {
			// 获取所有的图片
			getAllPhotos();
			Intent intent = new Intent(NoNoticeSiteDetailActivity.this, ShowImageViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imagename", path);
			//把所有照片放多id中
			ArrayList<ImageId> imageList = preparedData();
			bundle.putSerializable("imagelist", imageList);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		private class ChoiceOnClickListener implements DialogInterface.OnClickListener{
			private int which = 0;
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				this.which = which;
				pic_type = which;
			}
		}
		
		/**
		 * The negative button starts the camera and the positive button only closes the dialog;
		 * type passes unchanged to getImageFromCamera.
		 */
		private void ShowPickDialog(final int type){
			pic_type = 0;
			 new AlertDialog.Builder(NoNoticeSiteDetailActivity.this)
			 .setTitle("添加图片")
			 .setNegativeButton("拍照", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			   getImageFromCamera(type);
			  }
			 })
			 .setPositiveButton("取消", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int whichButton) {
			   dialog.dismiss();
			  }
			 }).show();
		}

		
		/**
		 * 获取全部的照片地址
		 */
		private void getAllPhotos() {
			// Clearing first stops repeated viewer taps from piling up duplicates. The items are
			// added by reference, not copied.
			photosList.clear();
			if(photo_social_List_1 != null && photo_social_List_1.size()>0){
				for (ImageItem imageItem : photo_social_List_1) {
					photosList.add(imageItem);
				}
			}
			if(photo_social_List_2 != null && photo_social_List_2.size()>0){
				for (ImageItem imageItem : photo_social_List_2) {
					photosList.add(imageItem);
				}
			}
			if(photo_siteOne_List_1 != null && photo_siteOne_List_1.size()>0){
				for (ImageItem imageItem : photo_siteOne_List_1) {
					photosList.add(imageItem);
				}
			}
			if(photo_siteOne_List_2 != null && photo_siteOne_List_2.size()>0){
				for (ImageItem imageItem : photo_siteOne_List_2) {
					photosList.add(imageItem);
				}
			}
			if(photo_siteTwo_List_1 != null && photo_siteTwo_List_1.size()>0){
				for (ImageItem imageItem : photo_siteTwo_List_1) {
					photosList.add(imageItem);
				}
			}
			if(photo_siteTwo_List_2 != null && photo_siteTwo_List_2.size()>0){
				for (ImageItem imageItem : photo_siteTwo_List_2) {
					photosList.add(imageItem);
				}
			}
			if(photo_net_List != null && photo_net_List.size()>0){
				for (ImageItem imageItem : photo_net_List) {
					photosList.add(imageItem);
				}
			}
			if(photo_paper_List != null && photo_paper_List.size()>0){
				for (ImageItem imageItem : photo_paper_List) {
					photosList.add(imageItem);
				}
			}
			return;
		}
		
		/**
		 * Wraps each path from photosList in an ImageId, keeping the order, so the viewer receives
		 * paths and not bitmaps.
		 */
		private ArrayList<ImageId> preparedData() {

			ArrayList<ImageId> imageList = new ArrayList<ImageId>();

			// 遍历全部的路径
			for (ImageItem imageItem : photosList) {
				// 遍历的出来的每个对象数据封装到Id中 便于传递
				ImageId imageId = new ImageId();
				imageId.setId(imageItem.getImageName());
				imageList.add(imageId);
			}
			return imageList;
		}

		
		/**
		 * For example, a 4000x3000 photo gives scale 4000/1024 = 3.90625, a 1024x768 target and
		 * JPEG quality (int)25.6 = 25. An 800x600 photo gives scale 0.78, which is raised to 1.0,
		 * so its size stays the same and its quality is 80. If any step throws, the empty catch
		 * leaves the file as the camera wrote it, and the item is still added.
		 */
		private void showPhotos(List<ImageItem> list,int type){
			try {
				// 按最长边缩放到1024以内后重新压缩保存
				BitmapFactory.Options option=new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
				// allocates no pixels.
				option.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(capturePath,option);
				float scale=option.outHeight>option.outWidth?option.outHeight/1024f:option.outWidth/1024f;
				// Raising the scale to at least 1 means a small photo is never enlarged.
				scale=scale<1.0f?1.0f:scale;
				 
				int w,h;
				w=(int)(option.outWidth/scale);
				h=(int)(option.outHeight/scale);
				 
				// RGB_565 uses two bytes per pixel and has no alpha channel, which a JPEG does not
				// need anyway.
				Bitmap icon=Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				Canvas canvas=new Canvas(icon);
				Paint photoPaint = new Paint(); 
				photoPaint.setDither(true); 
				
				option.inSampleSize=1;
				option.inJustDecodeBounds=false;
				// This is a full decode at the original size, because inSampleSize 1 means no
				// subsampling; the whole photo is in memory before scaling.
				Bitmap b=BitmapFactory.decodeFile(capturePath,option);
				
				if(scale>1) {
					b=Bitmap.createScaledBitmap(b, w, h, true);
				}
				 
				// The target canvas is already w by h, so the scaled bitmap, or the unscaled one
				// when scale is 1, fills it exactly from the origin.
				canvas.drawBitmap(b, 0, 0,photoPaint);
				
				if(b!=null&&!b.isRecycled()) {
				    // The full-size bitmap is freed before compressing to lower peak memory;
				    // System.gc only requests a collection.
				    b.recycle();
				    System.gc();
				}
				// Opening a FileOutputStream on the same path truncates the original file, so the
				// resized JPEG replaces the camera's file.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(capturePath));
				
				
				// Quality follows 100/scale and is capped at 80, so any scale up to 1.25 gives 80
				// and scale 2 gives 50.
				int quaility=(int) (100/scale>80?80:100/scale);
				icon.compress(Bitmap.CompressFormat.JPEG, quaility, bos);
				bos.close();
				 
				}
				catch(Exception e) {
					 
				}
	        // The processing time, formatted as yyyy-MM-dd HH:mm:ss, is stored with the item; the
	        // upload uses only the path.
	        Date date = new Date(System.currentTimeMillis());
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String imageTime = dateFormat.format(date) + "";
	        // 保存图片对象到集合中
	        ImageItem imageItem = new ImageItem(imageTime,Sys.convertToBtm(capturePath),capturePath);
	        Bitmap bitmap = Sys.convertToBtm(capturePath);
			// The item is added after the resize, so the list and the uploaded part both point to
			// the rewritten file.
			list.add(imageItem);

			// Mirrors showPhotos2: the path goes into the slot's description, marking the slot as
			// filled, and the decoded bitmap becomes its image.
			switch (type) {
			case 1:
				social_1.setContentDescription(imageItem.getImageName());
				social_1.setImageBitmap(bitmap);
				break;
			case 2:
				social_2.setContentDescription(imageItem.getImageName());
				social_2.setImageBitmap(bitmap);
				break;
			case 3:
				site_one_1.setContentDescription(imageItem.getImageName());
				site_one_1.setImageBitmap(bitmap);
				break;
			case 4:
				site_one_2.setContentDescription(imageItem.getImageName());
				site_one_2.setImageBitmap(bitmap);
				break;
			case 5:
				site_two_1.setContentDescription(imageItem.getImageName());
				site_two_1.setImageBitmap(bitmap);
				break;
			case 6:
				site_two_2.setContentDescription(imageItem.getImageName());
				site_two_2.setImageBitmap(bitmap);
				break;
			case 7:
				net.setContentDescription(imageItem.getImageName());
				net.setImageBitmap(bitmap);
				break;
			case 8:
				paper.setContentDescription(imageItem.getImageName());
				paper.setImageBitmap(bitmap);
				break;
			}
			}
}

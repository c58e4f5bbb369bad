/*
 * Gathers an online application: a form shown in a fragment, eight groups of material photos, an
 * acceptance number and optional map points, all posted to the server as one multipart request.
 * onCreate finds the views, then picks the form title and tag from the incoming code and builds
 * one list and adapter per photo group, then adds the form fragment. Each grid's adapter calls
 * takePhoto or removePhoto with its group number, which is kept in the shared type field. The
 * camera and gallery paths use type to name the saved file, and showPhotos uses it to choose which
 * list gets the photo. writeContent stores the finished form, getData checks everything and
 * uploads, and the handler turns the reply into a toast and, on code "0", result 2 and finish.
 */
package com.galsavio.zaixianbanli;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.adapter.PhotoGridMaterAdapter;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.ghj.domain.Db_point;
import com.galsavio.ghj.processReporting.ImageId;
import com.galsavio.ghj.processReporting.ImageItem;
import com.galsavio.http.HttpFileUp;
import com.galsavio.tool.CustomDialog;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.SelectAlbum;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.zaixianbanli.chaxun.ExampleTableActivity;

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

/**
 * Title: SBMaterialActivity
 * Description:
 * 提交申请材料
 *
 */
public class SBMaterialActivity extends GhjOAActivity implements 
PhotoGridMaterAdapter.PhotoInterface,OnlineWriteFragment.WriteContent {


	private String companyid;  //公司id

	//在线填写frame
	private FrameLayout  frame_online;

	//在线填写
	private TextView online_write;

	/**
	 * Shown inside frame_online and hands its filled data back through writeContent.
	 */
	private OnlineWriteFragment   onlineWriteFragment;

	/**
	 * Starts as an empty object in initViews and is replaced by writeContent; getData refuses to
	 * submit while its getSqr value is empty, then fills in ids and serializes it.
	 */
	private Db_AOnlineapproval  writedata;

	/**
	 * Sent as the business id with every submission from this screen.
	 */
	private static final int  businessId = 25;

	/**
	 * One placeholder instance shared by all eight lists as their trailing entry; getData's
	 * existing comment counts it as the add button, which is why a group needs at least two
	 * entries to hold a photo.
	 */
	private ImageItem  item;

	/**照片1**/
	private static final String  MATER_ONE = "CC23D9E6DF1F431588CB61FC2C46A808";

	/**照片2**/
	private static final String  MATER_TWO = "EABB51B0F6BC4E549F8A16F2565E3F02";

	/**照片5**/
	private static final String  MATER_FIVE = "994491EC29784BD0AA0C5FBDBB5A91FC";

	/**照片6**/
	private static final String  MATER_SIX = "11F995DF0DDA47EA82E76E75C6D5423D";

	/**照片7**/
	private static final String  MATER_SEVEN = "62D10DD3F5F1493BA39F80AF272A5C19";

	/**照片8**/
	private static final String  MATER_EIGHT = "A126BD364D77479DB4C5C4DE11683078";

	/**表格说明  标题**/
	private static final String SHUOMING = "说明";

	/**表格说明  标题**/
	private static final String TIAN_SHUOMING = "填表说明";

	/**
	 * Bound to the same view id as sel_address, so both fields name one view and onClick matches
	 * it through sel_address.
	 */
	private ImageView select_address;

	/**
	 * Each of the eight grids gets the adapter built with the matching group number, 1 to 8.
	 */
	private GridView photo_grid_one;

	private GridView photo_grid_two;

	private GridView photo_grid_three;

	private GridView photo_grid_four;

	private GridView photo_grid_five;

	private GridView photo_grid_six;

	private GridView photo_grid_seven;

	private GridView photo_grid_eight;

	/**材料名称**/
	private TextView material_name_one;

	/**完成按钮**/
	private Button  cond_ok;

	/**
	 * Each list holds the chosen photo paths in order, usually followed by the shared placeholder
	 * item.
	 */
	private List<ImageItem>  listPicOne;
	private List<ImageItem>  listPicTwo;
	private List<ImageItem>  listPicThree;
	private List<ImageItem>  listPicFour;
	private List<ImageItem>  listPicFive;
	private List<ImageItem>  listPicSix;
	private List<ImageItem>  listPicSeven;
	private List<ImageItem>  listPicEight;

	/**
	 * Each adapter is built with its group number and reports that number back through takePhoto
	 * and removePhoto.
	 */
	private PhotoGridMaterAdapter  adapterPhoto_1;
	private PhotoGridMaterAdapter  adapterPhoto_2;
	private PhotoGridMaterAdapter  adapterPhoto_3;
	private PhotoGridMaterAdapter  adapterPhoto_4;
	private PhotoGridMaterAdapter  adapterPhoto_5;
	private PhotoGridMaterAdapter  adapterPhoto_6;
	private PhotoGridMaterAdapter  adapterPhoto_7;
	private PhotoGridMaterAdapter  adapterPhoto_8;

	/**路径**/
	public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";

	/**
	 * Path of the most recent camera or gallery file; set before the camera starts or before the
	 * gallery copy, then read by onActivityResult and showPhotos, and overwritten by the next
	 * pick.
	 */
	private String capturePath = null;

	/**
	 * Group number from the last takePhoto or removePhoto call; it picks the file name prefix and
	 * the list showPhotos appends to.
	 */
	private int type;  //记录照片类型

	/**记录1的照片数**/
	private int numberPhotos1 = 0;

	/**记录2的照片数**/
	private int numberPhotos2 = 0;

	/**记录3的照片数**/
	private int numberPhotos3 = 0;

	/**记录4的照片数**/
	private int numberPhotos4 = 0;

	/**记录5的照片数**/
	private int numberPhotos5 = 0;

	/**记录6的照片数**/
	private int numberPhotos6 = 0;

	/**记录7的照片数**/
	private int numberPhotos7 = 0;

	/**记录8的照片数**/
	private int numberPhotos8 = 0;

	/**
	 * Read from the "pcode" extra; chooses the title and tag, is passed to the fragment as "ccode"
	 * and is sent as the Qlsxcode value.
	 */
	private String currentCode;

	/**
	 * Read from the "wcode" extra and parsed with Integer.valueOf in getData, so a value that is
	 * not a whole number throws NumberFormatException there.
	 */
	private String windowCode;  //窗口Code

	/**
	 * Shown in the header while the form is visible and used in the toast when the form is
	 * missing.
	 */
	private String title = "";  //数据填写标题(在线填写界面title)

	/**
	 * Stays 1 unless initData matches one of the first two codes, which set it to 0.
	 */
	private int  modifiedTag = 1;  //标识

	/**档案标识**/
	private boolean  isNewDossier = true;

	/**受理号**/
	private EditText  edit_shoulihao;
	/**
	 * Refreshed from edit_shoulihao each time getData runs.
	 */
	private String  shouliNum = "";

	/**地址点位**/
	private String  address_point = "";

	private ImageView  sel_address;

	/**
	 * Read from the "userInfo" preferences in initViews and sent as the operator id.
	 */
	private String  userid = "";

	/**
	 * Opens the example table screen when tapped.
	 */
	private TextView  example_six;



	/**
	 * Order matters: initViews must find the views before initData sets text and adapters on them,
	 * and initFrame runs last because it passes currentCode, which initData sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_material_list);
		initViews();
		initData();
		initFrame();
	}

	/**初始化frame  在线填写**/

	private void  initFrame(){
		// A fresh empty object goes to the fragment as its argument; it is separate from
		// writedata, which only changes when writeContent returns data.
		Db_AOnlineapproval  aOnlineapproval = new Db_AOnlineapproval();
		FragmentManager  fragmentManager = getSupportFragmentManager();
		FragmentTransaction  transaction = fragmentManager.beginTransaction();

		onlineWriteFragment = new OnlineWriteFragment();
		// Without this callback the fragment could not hand its data back, and getData would
		// always stop at the missing form check.
		onlineWriteFragment.setWriteContent(this);
		Bundle  bundle = new Bundle();
		bundle.putString("ccode", currentCode);  //传送可能需要的的条件
		bundle.putSerializable("aOnlineapproval", aOnlineapproval);

		onlineWriteFragment.setArguments(bundle);

		// The fragment sits in frame_online; that frame's visibility, changed in onClick and
		// writeContent, decides whether the form is seen.
		transaction.add(R.id.frame_online, onlineWriteFragment);
		transaction.commit();
	}


	private void  initData(){

		SharedPreferences  sPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);

		companyid =  sPreferences.getString("companyid", "");  //获取到公司id

		// The caller must supply the "pcode" extra; if it is missing, currentCode is null and the
		// first equals call below throws.
		Bundle  extras = getIntent().getExtras();

		//传过来的code
		currentCode = extras.getString("pcode");
		windowCode = extras.getString("wcode");

		// Only four codes are recognised; any other code leaves title as "", keeps the layout's
		// material name text and keeps modifiedTag at 1.
		if(currentCode.equals("EAF31D8225045AE8CFA4E04C961F5D86")){
			title = getResources().getString(R.string.onlinewrite_one);
			material_name_one.setText(getResources().getString(R.string.material_name_1_0));
			modifiedTag = 0;
		}else  if(currentCode.equals("1FE087B8241745F16C0133ABB4832B8C")){
			title = getResources().getString(R.string.onlinewrite_two);
			material_name_one.setText(getResources().getString(R.string.material_name_1_0));
			modifiedTag = 0;
		}else  if(currentCode.equals("06C6B52BF5142FB69BA0113DFD08C77B")){
			title = getResources().getString(R.string.onlinewrite_three);

			material_name_one.setText(getResources().getString(R.string.material_name_1_1));
			modifiedTag = 1;
		}else  if(currentCode.equals("0496B51F3AB9B5135F85F31B8F255857")){
			title = getResources().getString(R.string.onlinewrite_four);

			material_name_one.setText(getResources().getString(R.string.material_name_1_1));

			modifiedTag = 1;
		}


		listPicOne  =  new ArrayList<ImageItem>();
		listPicTwo  =  new ArrayList<ImageItem>();
		listPicThree  =  new ArrayList<ImageItem>();
		listPicFour  =  new ArrayList<ImageItem>();
		listPicFive  =  new ArrayList<ImageItem>();
		listPicSix  =  new ArrayList<ImageItem>();
		listPicSeven  =  new ArrayList<ImageItem>();
		listPicEight  =  new ArrayList<ImageItem>();

		// Every list starts with just the placeholder, so size 1 means no photos yet.
		item  = new ImageItem();
		listPicOne.add(item);
		listPicTwo.add(item);
		listPicThree.add(item);
		listPicFour.add(item);
		listPicFive.add(item);
		listPicSix.add(item);
		listPicSeven.add(item);
		listPicEight.add(item);

		// The third argument is the group number that comes back through PhotoInterface, tying
		// each adapter to its list.
		adapterPhoto_1 = new PhotoGridMaterAdapter(getApplicationContext(), listPicOne,1);
		adapterPhoto_2 = new PhotoGridMaterAdapter(getApplicationContext(), listPicTwo,2);
		adapterPhoto_3 = new PhotoGridMaterAdapter(getApplicationContext(), listPicThree,3);
		adapterPhoto_4 = new PhotoGridMaterAdapter(getApplicationContext(), listPicFour,4);
		adapterPhoto_5= new PhotoGridMaterAdapter(getApplicationContext(), listPicFive,5);
		adapterPhoto_6 = new PhotoGridMaterAdapter(getApplicationContext(), listPicSix,6);
		adapterPhoto_7 = new PhotoGridMaterAdapter(getApplicationContext(), listPicSeven,7);
		adapterPhoto_8= new PhotoGridMaterAdapter(getApplicationContext(), listPicEight,8);

		adapterPhoto_1.setPhotoInterface(this);
		adapterPhoto_2.setPhotoInterface(this);
		adapterPhoto_3.setPhotoInterface(this);
		adapterPhoto_4.setPhotoInterface(this);
		adapterPhoto_5.setPhotoInterface(this);
		adapterPhoto_6.setPhotoInterface(this);
		adapterPhoto_7.setPhotoInterface(this);
		adapterPhoto_8.setPhotoInterface(this);

		photo_grid_one.setAdapter(adapterPhoto_1);
		photo_grid_two.setAdapter(adapterPhoto_2);
		photo_grid_three.setAdapter(adapterPhoto_3);
		photo_grid_four.setAdapter(adapterPhoto_4);
		photo_grid_five.setAdapter(adapterPhoto_5);
		photo_grid_six.setAdapter(adapterPhoto_6);
		photo_grid_seven.setAdapter(adapterPhoto_7);
		photo_grid_eight.setAdapter(adapterPhoto_8);

	}

	private void  initViews(){
		
		SharedPreferences  sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userid = sp.getString("userid", "");

		// Replaced when the fragment calls writeContent; until then getData rejects the
		// submission.
		writedata = new Db_AOnlineapproval();

		// Header starts on the materials title with the fill-in help text on the right.
		ghj_title.setText("申报材料");
		rightTv.setText(TIAN_SHUOMING);
		rightTv.setVisibility(View.VISIBLE);

		frame_online = (FrameLayout)findViewById(R.id.frame_online);

		online_write  = (TextView)findViewById(R.id.online_write);

		select_address  = (ImageView)findViewById(R.id.sel_address);

		photo_grid_one  = (GridView)findViewById(R.id.photo_grid_one);

		photo_grid_two  = (GridView)findViewById(R.id.photo_grid_two);

		photo_grid_three  = (GridView)findViewById(R.id.photo_grid_three);

		photo_grid_four  = (GridView)findViewById(R.id.photo_grid_four);

		photo_grid_five  = (GridView)findViewById(R.id.photo_grid_five);

		photo_grid_six  = (GridView)findViewById(R.id.photo_grid_six);

		photo_grid_seven  = (GridView)findViewById(R.id.photo_grid_seven);

		photo_grid_eight = (GridView)findViewById(R.id.photo_grid_eight);

		material_name_one  = (TextView)findViewById(R.id.material_name_one);

		cond_ok  = (Button)findViewById(R.id.cond_ok);

		sel_address = (ImageView)findViewById(R.id.sel_address);

		edit_shoulihao = (EditText)findViewById(R.id.edit_shoulihao);
		
		example_six = (TextView)findViewById(R.id.example_six);

		online_write.setOnClickListener(this);
		select_address.setOnClickListener(this);
		sel_address.setOnClickListener(this);
		cond_ok.setOnClickListener(this);
		
		example_six.setOnClickListener(this);
	}

	/**
	 * Dispatch compares the clicked view by identity against the stored fields.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Showing the form swaps the header to the form title and help text and replaces the back
		// listener, so the first back press hides the form instead of leaving; that inner listener
		// then restores the leave-confirmation listener.
		if(v == online_write){  //在线填写界面显示
			frame_online.setVisibility(View.VISIBLE);

			ghj_title.setText(title);
			rightTv.setText(SHUOMING);

			ghj_head_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					frame_online.setVisibility(View.GONE);
					ghj_title.setText("申报材料");
					rightTv.setText(TIAN_SHUOMING);

					ghj_head_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showAlertDialog(v);
						}
					});
				}
			});


		}else  if(v == sel_address){  //选取地址点位
			Intent  intent = new Intent(this,MapAddressActivity.class);
			// The chosen points come back in onActivityResult only when the result code is
			// GhjType.MAPRESULT.
			startActivityForResult(intent, GhjType.MAPREQUEST);
		}else  if(v  ==  rightTv){
			Intent  intentShuoMing = new Intent(this,ShuoMingActivity.class);
			// The help screen gets whichever right-side text is showing, so it differs depending
			// on whether the form is open.
			intentShuoMing.putExtra("title", rightTv.getText().toString());

			startActivity(intentShuoMing);
		}else  if(v == cond_ok){
			getData();
		}else  if(v == ghj_head_back){
			showAlertDialog(v);
		} else  if(v == example_six){
			Intent  intent = new Intent(this,ExampleTableActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows a toast and returns; only after all
	 * pass is writedata filled and the request sent.
	 */
	private void  getData(){

		shouliNum = edit_shoulihao.getText().toString();

		if(GhjTool.containsEmoji(shouliNum)){
			Sys.showToast("不支持表情输入");
			return;
		}

		// The toast treats a false result as the acceptance number being longer than 50
		// characters.
		if(!Sys.checkEditTextContent(shouliNum, 50, true)){
			Sys.showToast("受理号超出限定长度!");
			return;
		}

		//在线填写内容和第一组照片都需要
		if(Sys.isNull(writedata.getSqr())  ||  listPicOne.size() < 2){
			// Reached when the form has no Sqr value or group one holds only its placeholder, so
			// both the form and at least one group-one photo are required.
			Sys.showToast(title+"未填写!");
			return;
		} 

		//各组照片需要为2项以上（含添加按钮）

		if(listPicTwo != null  && listPicTwo.size() >= 2){

		}else{
			// Groups two to five each need at least one photo besides the placeholder; groups
			// seven and eight are never checked and may stay empty.
			Sys.showToast("工商营业执照或组织机构代码证复印件未填写!");
			return;
		}

		if(listPicThree != null  && listPicThree.size() >= 2){

		}else{
			Sys.showToast("授权委托书未填写!");
			return;
		}

		if(listPicFour != null  && listPicFour.size() >= 2){

		}else{
			Sys.showToast("委托身份证明未填写!");
			return;
		}

		if(listPicFive != null  && listPicFive.size() >= 2){

		}else{
			Sys.showToast("项目建议书批复未填写!");
			return;
		}

		// Group six passes with a photo, or without one when either an acceptance number or map
		// points exist; for example no photos but acceptance number "123" still passes.
		if(listPicSix != null  && listPicSix.size() >= 2){

		}else if(Sys.isNull(shouliNum)  &&  Sys.isNull(address_point)){    //都没有，就提示
			Sys.showToast("规划控制线地形图未填写!");
			return;
		}


		//进行数据封装，上传服务器

		writedata.setCompanyid(companyid);  //公司id
		writedata.setBusinessId(businessId);  //业务id
		writedata.setModifiedTag(modifiedTag);  //标识

		// windowCode must be a whole number here, otherwise Integer.valueOf throws and nothing is
		// sent.
		writedata.setOrgId(Integer.valueOf(windowCode));   //窗口id
		writedata.setQlsxcode(currentCode);  //权利事项
		writedata.setUserid(userid);   //操作人员

		writedata.setSxslh(shouliNum);   //受理号
		writedata.setLinerange(address_point); //地址点位


		//转换为json文本
		String  table = JSONArray.toJSONString(writedata);
		// Logs the JSON text of the form before it is attached.
		Log.i("table", table);

		//拼接照片数组
		MultipartEntity mulEctity = new MultipartEntity();
		try {
			// The serialized form goes in the "table" part, encoded as UTF-8.
			StringBody  yijinaBody = new StringBody(table,Charset.forName("UTF-8"));
			mulEctity.addPart("table", yijinaBody);
			// Part names are the group prefix plus the 1-based list position, and entries whose
			// image name is "default" are skipped; for example [photoA, placeholder] adds photoA
			// as MATER_ONE + "1".
			for (int i = 0; i < listPicOne.size(); i++) {
				int j = i+1;
				String imageName = listPicOne.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					mulEctity.addPart(MATER_ONE+j, fileBody);
				}
			}

			for (int i = 0; i < listPicTwo.size(); i++) {
				int j = i+1;
				String imageName = listPicTwo.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					// Groups two to four use the literal names "images_two", "images_three" and
					// "images_four" as part prefixes.
					mulEctity.addPart("images_two"+j, fileBody);
				}
			}

			for (int i = 0; i < listPicThree.size(); i++) {
				int j = i+1;
				String imageName = listPicThree.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					mulEctity.addPart("images_three"+j, fileBody);
				}
			}

			for (int i = 0; i < listPicFour.size(); i++) {
				int j = i+1;
				String imageName = listPicFour.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					mulEctity.addPart("images_four"+j, fileBody);
				}
			}

			for (int i = 0; i < listPicFive.size(); i++) {
				int j = i+1;
				String imageName = listPicFive.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					mulEctity.addPart(MATER_FIVE+j, fileBody);
				}
			}

			for (int i = 0; i < listPicSix.size(); i++) {
				int j = i+1;
				String imageName = listPicSix.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					mulEctity.addPart(MATER_SIX+j, fileBody);
				}
			}

			for (int i = 0; i < listPicSeven.size(); i++) {
				int j = i+1;
				String imageName = listPicSeven.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					mulEctity.addPart(MATER_SEVEN+j, fileBody);
				}
			}

			for (int i = 0; i < listPicEight.size(); i++) {
				int j = i+1;
				String imageName = listPicEight.get(i).getImageName();
				if(!imageName.equals("default")){
					File file = new File(imageName);
					FileBody  fileBody = new FileBody(file);
					mulEctity.addPart(MATER_EIGHT+j, fileBody);
				}
			}

			//fileuploadpost提交数据
			try {
				// Progress shows before the request; the handler hides it when a reply message
				// arrives.
				showProgress();
				// The reply arrives on handler, which runs handleMessage on the thread that
				// created it, here the activity's.
				HttpFileUp.fileuploadpost(Url.BaseUrlIP+Url.submitBanshi,mulEctity,handler);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Message 88888 carries text that is shown as a toast; message 98880 carries a JSON reply
	 * whose "code" decides success.
	 */
	Handler  handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 88888:
				Sys.showToast((String) msg.obj);
				hideProgress();
				break;
			case 98880:
				String  message = (String) msg.obj;
				try {
					JSONObject  json = new JSONObject(message);

					// A reply without "code", or text that is not JSON, throws JSONException and
					// ends in the failure toast.
					String  code = json.getString("code");

					if(code.equals("0")){  //上传成功

						hideProgress();

						Sys.showToast("上传成功，等待规划窗口确认");

						// Result code 2 tells the calling screen to refresh before this one
						// closes.
						setResult(2);  //2  刷新
						finish();

					}else {
						Sys.showToast("上传失败,请重新上传");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Sys.showToast("上传失败,请重新上传");
				}
				// Runs after either branch, so the progress is hidden whether the upload succeeded
				// or failed.
				hideProgress();
				break;
			}
		}
	};

	/**
	 * The "相册" button opens the gallery with request code 1, and the "拍照" button starts the camera
	 * through getImageFromCamera.
	 */
	public void ShowPickDialog() {

		new AlertDialog.Builder(this).setTitle("添加图片").setNegativeButton("相册", new DialogInterface.OnClickListener()
		{	public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK,null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 1);
		}
		}
				)
				.setPositiveButton("拍照", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{	dialog.dismiss();
					getImageFromCamera();

					}
				}).show();
	}


	/**
	 * 从相机获取图像
	 */
	protected void getImageFromCamera() {
		// The camera only starts when external storage is mounted, since the photo is written
		// there.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String md = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// 拍照后保存的图片
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			// Photos are saved under SAVED_IMAGE_DIR_PATH in external storage, creating the folder
			// if it is missing.
			String out_file_path = md + SAVED_IMAGE_DIR_PATH;

			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The prefix comes from type: groups two, three and four share MATER_TWO with "_a$",
			// "_b$" and "_c$", the others add "_" to their constant, and an unknown type gives an
			// empty prefix.
			String  imageType = "";
			switch (type) {
			case 1:
				imageType = MATER_ONE+"_";

				break;
			case 2:
				imageType = MATER_TWO+"_a$";
				break;

			case 3:
				imageType = MATER_TWO+"_b$";
				break;

			case 4:
				imageType = MATER_TWO+"_c$";
				break;

			case 5:
				imageType = MATER_FIVE+"_";
				break;

			case 6:
				imageType = MATER_SIX+"_";
				break;

			case 7:
				imageType = MATER_SEVEN+"_";
				break;

			case 8:
				imageType = MATER_EIGHT+"_";
				break;
			}

			// The millisecond time makes each name unique; for example type 5 gives
			// <folder>/MATER_FIVE value + "_" + time + ".jpg".
			capturePath = out_file_path  + imageType + System.currentTimeMillis()+ ".jpg";
			getImageByCamera
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							capturePath)));
			getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
			// Request code 1041 sends the result to the camera branch of onActivityResult, which
			// reads the file at capturePath.
			startActivityForResult(getImageByCamera, 1041);

		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * The three request codes are handled separately, and resultCode is checked only for the map.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1041  && capturePath != null) {
			File file = new File(this.capturePath);
			// A cancelled capture leaves an empty or missing file, which has length 0, so it is
			// deleted and no photo is added.
			if (file.length() == 0L) {
				file.delete();
				return;
			}
			showPhotos();
		}

		if (requestCode == 1) { 
			// Gallery results go through PicRequst, which ignores a null intent or a null URI.
			PicRequst(data);   //相册上传照片
		} 

		//地图界面返回的状态
		if(requestCode == GhjType.MAPREQUEST  &&  resultCode == GhjType.MAPRESULT){
			@SuppressWarnings("unchecked")
			ArrayList<Db_point>  listPoint = (ArrayList<Db_point>) data.getSerializableExtra("pointList");
			// The chosen points are stored as a JSON array string and later sent as the Linerange
			// value.
			address_point  = JSONArray.toJSONString(listPoint);

			Sys.showToast("选取点位成功");

		}

	}

	/**
	 * Builds a new file name the same way as the camera path, copies the chosen gallery image
	 * there and hands it to showPhotos.
	 */
	private void PicRequst(Intent data){

		if (data != null) {
			String[] proj = { "_data" };
			Uri url = data.getData();
			if(url != null){
				// SelectAlbum turns the content URI into a file path that can be copied.
				String relayPath = SelectAlbum.getImageAbsolutePath(this, url);

				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					String md = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					// 复制后保存的图片
					String out_file_path = md + SAVED_IMAGE_DIR_PATH;

					File dir = new File(out_file_path);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					// Same prefix rules as getImageFromCamera, so gallery and camera files of one
					// group share a naming pattern.
					String  imageType = "";
					switch (type) {
					case 1:
						imageType = MATER_ONE+"_";

						break;
					case 2:
						imageType = MATER_TWO+"_a$";
						break;

					case 3:
						imageType = MATER_TWO+"_b$";
						break;

					case 4:
						imageType = MATER_TWO+"_c$";
						break;

					case 5:
						imageType = MATER_FIVE+"_";
						break;

					case 6:
						imageType = MATER_SIX+"_";
						break;

					case 7:
						imageType = MATER_SEVEN+"_";
						break;

					case 8:
						imageType = MATER_EIGHT+"_";
						break;
					}

					capturePath = out_file_path  + imageType + System.currentTimeMillis()+ ".jpg";

				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The chosen gallery image is copied to a new file under the app folder. This lets
				// showPhotos recompress it in place without rewriting the original.
				Sys.copyFile(relayPath,capturePath);

				// Runs on the copy at capturePath, so the recompression never touches the gallery
				// original.
				showPhotos();
			}
		}
	}

	/**照片显示   缩放
	 */
	private void showPhotos(){
		// Reads the image size first, scales it so the longer side is at most 1024 pixels, redraws
		// it in RGB_565 and writes it back as JPEG over capturePath, then adds it to the group
		// chosen by type.
		try {
			BitmapFactory.Options  options = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled, so the size is known
			// before loading the full image.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(capturePath, options);

			// percent is the longer side divided by 1024, raised to at least 1; for 3000x4000 it
			// is 3.90625, giving 768x1024, while 800x600 gives 0.78, raised to 1, which keeps the
			// size.
			float percent;
			if (options.outHeight > options.outWidth)
				percent = options.outHeight / 1024.0F;
			else {
				percent = options.outWidth / 1024.0F;
			}
			if (percent < 1.0F) {
				percent = 1.0F;
			}

			int  omWidth = (int) (options.outWidth / percent); 
			int  omHeight =(int) (options.outHeight / percent);
			// RGB_565 uses two bytes per pixel and keeps no alpha, which is enough for photos
			// saved as JPEG.
			Bitmap  icon = Bitmap.createBitmap(omWidth, omHeight, Bitmap.Config.RGB_565);
			Canvas  canvas = new Canvas(icon);
			Paint  photoPaint = new Paint();
			photoPaint.setDither(true);
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			Bitmap prePhoto = BitmapFactory.decodeFile(capturePath,options);
			// Scaling happens only when the image is larger than 1024 pixels on its longer side;
			// smaller images are drawn as they are.
			if(percent > 1){
				prePhoto = Bitmap.createScaledBitmap(prePhoto,omWidth , omHeight, true);
			}
			canvas.drawBitmap(prePhoto, 0.0F, 0.0F, photoPaint);
			// The full-size decode is no longer needed once drawn onto icon, so it is recycled to
			// free its memory.
			if ((prePhoto != null)) {
				if (!prePhoto.isRecycled()) {
					prePhoto.recycle();
					System.gc();
				}
			}

			// Overwrites the file at capturePath, so the file that gets uploaded is this smaller
			// copy.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(capturePath));

			// Quality is 100 / percent, capped at 80; for percent 3.90625 it is 25.6, truncated to
			// 25, and for percent 1 it is 80.
			int quaility = (int) (100.0F / percent > 80.0F ? 80.0F : 100.0F / percent);
			icon.compress(Bitmap.CompressFormat.JPEG, quaility, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			// Any failure while decoding or writing returns before the list changes, so that
			// picture never shows in the grid.
			return;
		}
		//先创建照片对象，并保存照片的路径
		Date  date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String  photoKey = dateFormat.format(date)+"";
		ImageItem  tempItem = new ImageItem();
		// The item points at the recompressed file; getData later builds a File from this path.
		tempItem.setImageName(capturePath);
		//插入到对应的集合    1   2   3   4   5   6   7   8
		switch (type) {
		// Groups one and six drop the trailing placeholder, add the photo and put the placeholder
		// back only while the count is below 3; for example counts 1 and 2 re-add it, and at 3 the
		// add tile is gone.
		case 1:
			numberPhotos1++;
			if(listPicOne != null  && listPicOne.size() >= 1){
				listPicOne.remove(listPicOne.size() - 1);
				listPicOne.add(tempItem);
				if(numberPhotos1 >= 0 && numberPhotos1 < 3){
					listPicOne.add(item);
				}
			}
			adapterPhoto_1.notifyDataSetChanged();
			break;

		case 2:
			// Groups two to five, seven and eight put the placeholder back after every photo, so
			// they have no cap here.
			numberPhotos2++;
			if(listPicTwo != null  &&  listPicTwo.size() >= 1){
				listPicTwo.remove(listPicTwo.size() - 1);
				listPicTwo.add(tempItem);
				if(numberPhotos2 >= 0){
					listPicTwo.add(item);
				}
			}
			adapterPhoto_2.notifyDataSetChanged();
			break;

		case 3:
			numberPhotos3++;
			if(listPicThree != null  && listPicThree.size() >= 1){
				listPicThree.remove(listPicThree.size() - 1);
				listPicThree.add(tempItem);
				if(numberPhotos3 >= 0){
					listPicThree.add(item);
				}
			}
			adapterPhoto_3.notifyDataSetChanged();
			break;

		case 4:
			numberPhotos4++;
			if(listPicFour != null  && listPicFour.size() >= 1){
				listPicFour.remove(listPicFour.size() - 1);
				listPicFour.add(tempItem);
				if(numberPhotos4 >= 0){
					listPicFour.add(item);
				}
			}
			adapterPhoto_4.notifyDataSetChanged();
			break;

		case 5:
			numberPhotos5++;
			if(listPicFive != null  && listPicFive.size() >= 1){
				listPicFive.remove(listPicFive.size() - 1);
				listPicFive.add(tempItem);
				if(numberPhotos5 >= 0){
					listPicFive.add(item);
				}
			}
			adapterPhoto_5.notifyDataSetChanged();
			break;

		case 6:
			numberPhotos6++;
			if(listPicSix != null  && listPicSix.size() >= 1){
				listPicSix.remove(listPicSix.size() - 1);
				listPicSix.add(tempItem);
				if(numberPhotos6 >= 0 && numberPhotos6 < 3){
					listPicSix.add(item);
				}
			}
			adapterPhoto_6.notifyDataSetChanged();
			break;

		case 7:
			numberPhotos7++;
			if(listPicSeven != null  && listPicSeven.size() >= 1){
				listPicSeven.remove(listPicSeven.size() - 1);
				listPicSeven.add(tempItem);
				if(numberPhotos7 >= 0){
					listPicSeven.add(item);
				}
			}
			adapterPhoto_7.notifyDataSetChanged();
			break;

		case 8:
			numberPhotos8++;
			if(listPicEight != null  && listPicEight.size() >= 1){
				listPicEight.remove(listPicEight.size() - 1);
				listPicEight.add(tempItem);
				if(numberPhotos8 >= 0){
					listPicEight.add(item);
				}
			}
			adapterPhoto_8.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	/**
	 * type is stored before the storage checks so the later camera or gallery result lands in the
	 * group that asked.
	 */
	@Override
	public void takePhoto(int type) {
		// 判断sd是否有效
		this.type = type;  //存储标识
		if (GhjTool.existSDCard()) {
			// 判断sd是否有空间
			if (GhjTool.getSDFreeSize()) {
				ShowPickDialog();   //选择添加图片
			} else {
				Sys.showToast(getString(R.string.warn_sd_size_low));
				return;
			}
		} else {
			Sys.showToast(getString(R.string.warn_sd_disable));
			return;
		}

	}

	//位置
	private  int  position = 0;

	/**
	 * Nothing is removed until the user confirms; position and type are taken from the adapter's
	 * call.
	 */
	@Override
	public void removePhoto(final int position,int type) {
		this.type = type;
		switch (type) {
		case 1:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					// At least two entries means at least one photo; after removing, a group that
					// was full at 3 has no placeholder left, so one is added back to show the add
					// tile again.
					if(listPicOne != null  && listPicOne.size() >=2){
						//先删除
						listPicOne.remove(position);
						//原来已满3张，没有添加项，补回
						if(numberPhotos1 == 3){
							listPicOne.add(item);
						}
					}
					// The count drops after each confirmed delete; when it reaches 0 the dossier
					// flag is set back to true.
					numberPhotos1--;
					//没有图片了
					if(numberPhotos1 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_1.notifyDataSetChanged();
				}
			});
			break;
		case 2:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					// Group two always keeps its placeholder, so removal needs no re-add; groups
					// three to five, seven and eight work the same way.
					if(listPicTwo != null  && listPicTwo.size() >=2){
						//先删除
						listPicTwo.remove(position);
					}
					numberPhotos2--;
					//没有图片了
					if(numberPhotos2 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_2.notifyDataSetChanged();
				}
			});
			break;

		case 3:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					if(listPicThree != null  && listPicThree.size() >=2){
						//先删除
						listPicThree.remove(position);
					}
					numberPhotos3--;
					//没有图片了
					if(numberPhotos3 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_3.notifyDataSetChanged();
				}
			});
			break;

		case 4:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					if(listPicFour != null  && listPicFour.size() >=2){
						//先删除
						listPicFour.remove(position);
					}
					numberPhotos4--;
					//没有图片了
					if(numberPhotos4 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_4.notifyDataSetChanged();
				}
			});
			break;

		case 5:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					if(listPicFive != null  && listPicFive.size() >=2){
						//先删除
						listPicFive.remove(position);
					}
					numberPhotos5--;
					//没有图片了
					if(numberPhotos5 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_5.notifyDataSetChanged();
				}
			});
			break;

		case 6:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					// Group six caps at 3 photos like group one, so it re-adds the placeholder
					// after removing from a full group.
					if(listPicSix != null  && listPicSix.size() >=2){
						//先删除
						listPicSix.remove(position);
						//原来已满3张，没有添加项，补回
						if(numberPhotos6 == 3){
							listPicSix.add(item);
						}
					}
					numberPhotos6--;
					//没有图片了
					if(numberPhotos6 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_6.notifyDataSetChanged();
				}
			});
			break;
		case 7:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					if(listPicSeven != null  && listPicSeven.size() >=2){
						//先删除
						listPicSeven.remove(position);
					}
					numberPhotos7--;
					//没有图片了
					if(numberPhotos7 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_7.notifyDataSetChanged();
				}
			});
			break;
		case 8:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				public void onClick(View v) {

					if(listPicEight != null  && listPicEight.size() >=2){
						//先删除
						listPicEight.remove(position);
					}
					numberPhotos8--;
					//没有图片了
					if(numberPhotos8 == 0){
						isNewDossier = true;   
					}
					//刷新adapter
					adapterPhoto_8.notifyDataSetChanged();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void showDetailsPhoto(String name, List<ImageId> list) {
	}



	/**
	 * Called by the fragment with the filled form; storing it lets getData pass its form check,
	 * and the header and back listener return to the materials view.
	 */
	@Override
	public void writeContent(Db_AOnlineapproval content) {

		writedata = content;

		online_write.setText("在线填写");

		//关闭frame
		Sys.showToast("在线填写完成");

		frame_online.setVisibility(View.GONE);
		ghj_title.setText("申报材料");
		rightTv.setText(TIAN_SHUOMING);

		ghj_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(v);
			}
		});

	}

	/**
	 * Warns that leaving loses the entered data; "确定" closes the activity and "取消" only closes the
	 * dialog.
	 */
	public void showAlertDialog(View  v) {  

		CustomDialog.Builder builder = new CustomDialog.Builder(this);  
		builder.setMessage("返回将导致你所填写的信息丢失");  
		builder.setTitle("提示");  
		builder.setPositiveButton("确定",  
				new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,  
					int which) {  
				dialog.dismiss();  
				finish();
			}  
		});  
		builder.setNegativeButton("取消",  
				new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,  
					int which) {  
				dialog.dismiss();  
			}  
		});  
		builder.create().show();  
	}



}

/*
 * Builds a submission of supporting materials from ten photo grids, an embedded online form, an
 * optional acceptance number and an optional set of map points. Each grid is backed by a list of
 * picked images followed by one shared placeholder item. Images come from the camera or the
 * gallery and are written to a file under the external-storage image folder. That file is named
 * with a prefix chosen from the current type, then downscaled in place by showPhotos and inserted
 * before the placeholder. On confirm, getData checks the required grids and the form, fills the
 * record with session and intent values, and posts it as JSON together with every non-placeholder
 * image in one multipart request. The handler then reacts to the reply. The type field is shared
 * state: takePhoto and removePhoto set it, and the later result callbacks read it to route each
 * image to the right list.
 */
package com.galsavio.zaixianbanli;

import android.app.AlertDialog;
import android.content.Context;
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

/*************************************
 *申报服务材料
 **************************************/

public class SBMaterialJiansheYongdiActivity extends GhjOAActivity implements PhotoGridMaterAdapter.PhotoInterface,OnlineWriteYongdiFragment.WriteContent{
	
	/**
	 * Constant values copied into the record by getData together with modifiedTag below.
	 */
	private static final int businessId=1;
	
	private static final int modifiedTag=0;	
	/************************************************************************************/
	//部分业务字段
	private FrameLayout frame_online;
	private TextView online_write;
	private ImageView select_address;
	/**
	 * Created and attached in initFrame; the form it shows hands its filled record back through
	 * writeContent.
	 */
	private OnlineWriteYongdiFragment onlineWriteYongdiFragment;
	private Button cond_ok;
	private ImageView sel_address;
	private EditText edit_shoulihao;
	private String title="";
	/**
	 * Starts as an empty record in initViews and is replaced by the fragment's record in
	 * writeContent; getData refuses to submit until its getSqr value passes Sys.isNull.
	 */
	private Db_AOnlineapproval writedata;
	
	/**
	 * Shown for only one of the two recognized pcode values, and hidden for the other, in
	 * initData.
	 */
	private LinearLayout lin_7;
	private TextView example_six;
	
	private static final String TIAN_SHUOMING="填表说明";
	private static final String SHUOMING="说明";
	/**
	 * These keys serve two roles: captured files are named with them as a prefix, and getData uses
	 * them as multipart part names with a 1-based list index appended.
	 */
	private static final String MATER_ONE="171A82814CC34B6AA2125303A9BAE81C";
	private static final String MATER_TWO="DC5AB54D37D847208AD4E7652A26DEC6";
	private static final String MATER_FIVE="AF0FFA6881CA416DB4FA36735C0E8BE0";
	private static final String MATER_SIX="3A762AA2B9B644A7BDECE2F0EEA1B2DB";
	private static final String MATER_SEVEN="0DFE90E72D32479285864CA36E4F86F0";
	private static final String MATER_EIGHT="562B56FDE73A4BDDA493B8DE5970F31E";
	private static final String MATER_NINE="EC6CE19DA8EB46C48250132AF40306C3";
	private static final String MATER_TEN="A9C26C85E9C24539952CAA3383754B0C";

	/*存储目录*/
	public static String SAVED_IMAGE_DIR_PATH ="/GHJServerDownloads/images/";// 拍照路径；

	
	/**
	 * Grid identifiers; each adapter is built with one, and it comes back through takePhoto and
	 * removePhoto to select the matching list, counter and adapter.
	 */
	private static final int TYPE_1=1;
	private static final int TYPE_2=2;
	private static final int TYPE_3=3;
	private static final int TYPE_4=4;
	private static final int TYPE_5=5;
	private static final int TYPE_6=6;
	private static final int TYPE_7=7;
	private static final int TYPE_8=8;
	private static final int TYPE_9=9;
	private static final int TYPE_10=10;
	
	private GridView photo_grid_one;
	private GridView photo_grid_two;
	private GridView photo_grid_three;
	private GridView photo_grid_four;
	private GridView photo_grid_five;
	private GridView photo_grid_six;
	private GridView photo_grid_seven;
	private GridView photo_grid_eight;
	private GridView photo_grid_nine;
	private GridView photo_grid_ten;


	private PhotoGridMaterAdapter adapterPhoto_1;
	private PhotoGridMaterAdapter adapterPhoto_2;
	private PhotoGridMaterAdapter adapterPhoto_3;
	private PhotoGridMaterAdapter adapterPhoto_4;
	private PhotoGridMaterAdapter adapterPhoto_5;
	private PhotoGridMaterAdapter adapterPhoto_6;
	private PhotoGridMaterAdapter adapterPhoto_7;
	private PhotoGridMaterAdapter adapterPhoto_8;
	private PhotoGridMaterAdapter adapterPhoto_9;
	private PhotoGridMaterAdapter adapterPhoto_10;

	/**
	 * Each list holds the picked images in order and ends with the shared placeholder, so a size
	 * of 1 means no real image; getData tests size() < 2 for that.
	 */
	private List<ImageItem> listPicOne;
	private List<ImageItem> listPicTwo;
	private List<ImageItem> listPicThree;
	private List<ImageItem> listPicFour;
	private List<ImageItem> listPicFive;
	private List<ImageItem> listPicSix;
	private List<ImageItem> listPicSeven;
	private List<ImageItem> listPicEight;
	private List<ImageItem> listPicNine;
	private List<ImageItem> listPicTen;
	/**
	 * One ImageItem instance is shared as the trailing placeholder in all ten lists; the upload
	 * loops skip any entry whose image name is "default".
	 */
	private ImageItem item;


	/**
	 * Target file for the photo being processed; it is set before the camera starts or inside
	 * PicRequst, and showPhotos reads it and then overwrites that file.
	 */
	private String capturePath=null;
	
	/**
	 * Per-grid image counts, incremented in showPhotos and decremented in removePhoto; for grids 1
	 * and 6 they decide whether the placeholder is present (at most three images).
	 */
	private int numberPhotos1=0;
	private int numberPhotos2=0;
	private int numberPhotos3=0;
	private int numberPhotos4=0;
	private int numberPhotos5=0;
	private int numberPhotos6=0;
	private int numberPhotos7=0;
	private int numberPhotos8=0;
	private int numberPhotos9=0;
	private int numberPhotos10=0;




	/**
	 * Grid that the pending camera or gallery result belongs to; set by takePhoto and removePhoto.
	 */
	private int type;//类型

	private String companyid;
	private String currentCode;
	private String windowCode;

	/*是不是新的卷*/
	private boolean isNewDossier=true;
	private String shouliNum="";
	/**
	 * JSON text of the points returned by MapAddressActivity; stays empty until a pick succeeds,
	 * is sent as the line range, and lets grid 6 be left empty.
	 */
	private String address_point="";

	private String userid="";

	private int position=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData, because initData uses lin_7 and the grid views it
		// looks up.
		baseSetContentView(R.layout.act_material_jiansheyongdi);
		initViews();
		initData();
		initFrame();

	}

	private void initFrame(){
		// Attaches the form fragment into frame_online with a fresh empty record as its argument
		// and this activity as the write-back target; onClick and writeContent only toggle the
		// frame's visibility.
		FragmentManager fragmentManager=this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		onlineWriteYongdiFragment =new OnlineWriteYongdiFragment();
		Bundle bundle=new Bundle();
		Db_AOnlineapproval aOnlineapproval=new Db_AOnlineapproval();
		bundle.putSerializable("aOnlineapproval", aOnlineapproval);
		onlineWriteYongdiFragment.setArguments(bundle);
		onlineWriteYongdiFragment.setWriteContent(this);
		fragmentTransaction.add(R.id.frame_online, onlineWriteYongdiFragment);
		fragmentTransaction.commit();
	}

	
	/**
	 * 初始化界面数据数据
	 */
	
	private void initData(){
		// Both extras must be present in the launching intent; windowCode is later parsed with
		// Integer.valueOf, so it must be a decimal integer string.
		companyid=getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("companyid", "");
		currentCode=getIntent().getExtras().getString("pcode");
		windowCode=getIntent().getExtras().getString("wcode");
		// Only these two process codes pick a form title; any other code leaves title empty and
		// lin_7 as the layout declares it.
		if (currentCode.equals("716c0ebb-d774-42f5-84da-54b0b143bc06")){
			title=getResources().getString(R.string.onlinewrite_five);
			lin_7.setVisibility(View.GONE);
		}else if (currentCode.equals("c0865333-0cbd-4440-86da-3386defefdba")){
			title=getResources().getString(R.string.onlinewrite_six);
			lin_7.setVisibility(View.VISIBLE);
		}
		listPicOne = new ArrayList<ImageItem>();
		listPicTwo = new ArrayList<ImageItem>();
		listPicThree = new ArrayList<ImageItem>();
		listPicFour = new ArrayList<ImageItem>();
		listPicFive = new ArrayList<ImageItem>();
		listPicSix = new ArrayList<ImageItem>();
		listPicSeven = new ArrayList<ImageItem>();
		listPicEight = new ArrayList<ImageItem>();
		listPicNine = new ArrayList<ImageItem>();
		listPicTen = new ArrayList<ImageItem>();

		// Seeding every list with the placeholder makes each grid start at size 1, the state
		// getData reports as not yet supplied.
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

		adapterPhoto_1 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicOne,TYPE_1);
		adapterPhoto_2 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicTwo,TYPE_2);
		adapterPhoto_3 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicThree,TYPE_3);
		adapterPhoto_4 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicFour,TYPE_4);
		adapterPhoto_5 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicFive,TYPE_5);
		adapterPhoto_6 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicSix,TYPE_6);
		adapterPhoto_7 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicSeven,TYPE_7);
		adapterPhoto_8 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicEight,TYPE_8);
		adapterPhoto_9 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicNine,TYPE_9);
		adapterPhoto_10 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicTen,TYPE_10);


		// Adapters call back into takePhoto, removePhoto and showDetailsPhoto, passing the TYPE
		// they were built with.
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
	
	private void initViews(){
		// Falls back to an empty string when no user is stored; the value is sent as the record's
		// user id.
		userid=getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", "");
		writedata=new Db_AOnlineapproval();
		ghj_title.setText("申报材料");
		rightTv.setText("填表说明");
		rightTv.setVisibility(View.VISIBLE);
		lin_7= (LinearLayout) findViewById(R.id.lin_7);
		frame_online= (FrameLayout) findViewById(R.id.frame_online);
		online_write= (TextView) findViewById(R.id.online_write);
		// This and sel_address below are looked up with the same id, so both fields hold the same
		// ImageView and either comparison in onClick matches it.
		select_address= (ImageView) findViewById(R.id.sel_address);
		photo_grid_one= (GridView) findViewById(R.id.photo_grid_one);
		photo_grid_two= (GridView) findViewById(R.id.photo_grid_two);
		photo_grid_three= (GridView) findViewById(R.id.photo_grid_three);
		photo_grid_four= (GridView) findViewById(R.id.photo_grid_four);
		photo_grid_five= (GridView) findViewById(R.id.photo_grid_five);
		photo_grid_six= (GridView) findViewById(R.id.photo_grid_six);
		photo_grid_seven= (GridView) findViewById(R.id.photo_grid_seven);
		photo_grid_eight= (GridView) findViewById(R.id.photo_grid_eight);
		photo_grid_nine= (GridView) findViewById(R.id.photo_grid_nine);
		photo_grid_ten= (GridView) findViewById(R.id.photo_grid_ten);




		cond_ok= (Button) findViewById(R.id.cond_ok);
		sel_address= (ImageView) findViewById(R.id.sel_address);
		edit_shoulihao= (EditText) findViewById(R.id.edit_shoulihao);

		example_six= (TextView) findViewById(R.id.example_six);
		example_six.setOnClickListener(this);
		online_write.setOnClickListener(this);
		select_address.setOnClickListener(this);
		sel_address.setOnClickListener(this);
		cond_ok.setOnClickListener(this);
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		// The base handler runs first; the branches below then compare the clicked view by
		// identity.
		super.onClick(v);
		if (v == online_write) {
			frame_online.setVisibility(View.VISIBLE);
			ghj_title.setText(title);
			rightTv.setText("说明");
			// While the form is open, Back only closes the form and restores the materials header.
			// That handler then rebinds Back to the discard confirmation.
			ghj_head_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					frame_online.setVisibility(View.GONE);
					ghj_title.setText("申报材料");
					rightTv.setText("填表说明");
					ghj_head_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showAlertDialog(v);
						}
					});
				}
			});
		}else if (v==sel_address){
			// The chosen points come back in onActivityResult under MAPREQUEST.
			Intent intent=new Intent(this, MapAddressActivity.class);
			startActivityForResult(intent, GhjType.MAPREQUEST.intValue());
		}else if (v==rightTv){
			Intent intent=new Intent(this,ShuoMingActivity.class);
			// Passes the current header text, which is "填表说明" on the materials view and "说明" while
			// the form is open, so the explanation screen matches what is shown.
			intent.putExtra("title", rightTv.getText().toString());
			startActivity(intent);
		} else if (v==cond_ok){
			getData();
		}else if (v==ghj_head_back){
			showAlertDialog(v);
		}else if (v==example_six){
			Intent intent=new Intent(this,ExampleTableActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 上传数据、照片
	 */
	
	private void  getData(){

		/*受理号*/
		shouliNum=edit_shoulihao.getText().toString();
		// Checks run in order and stop at the first failure: emoji first, then the 50-character
		// limit, then each required grid.
		if (GhjTool.containsEmoji(shouliNum)) {
			Sys.showToast("不支持表情输入");
			return;
		}else if (!Sys.checkEditTextContent(shouliNum,50,true)){
			Sys.showToast("受理号超出限定长度!");
			return;
		}

		/*1.建设用地规划许可证申请表*/
		if (!Sys.isNull(writedata.getSqr())) {
			if (listPicOne==null||listPicOne.size()<2) {
				Sys.showToast("建设用地规划许可证申请表未填写!");
				return;
			}
		} else {
			Sys.showToast("建设用地规划许可证申请表未填写!");
			return;
		}

		/*2.工商营业执照或组织机构代码证复印件*/
		if (listPicTwo==null||listPicTwo.size()<2) {
			Sys.showToast("工商营业执照或组织机构代码证复印件未填写!");
			return;
		}
		/*3.授权委托书*/
		if (listPicThree==null||listPicThree.size()<2) {
			Sys.showToast("授权委托书未填写!");
			return;
		}
		/*4.委托身份证明*/
		if (listPicFour==null||listPicFour.size()<2) {
			Sys.showToast("委托身份证明未填写!");
			return;
		}

		/*5.项目建议书批复*/
		if (listPicFive==null||listPicFive.size()<2) {
			Sys.showToast("项目建议书批复未填写!");
			return;
		}

		/*6.规划控制线地形图，受理号或点位已填写时可不上传*/
		if ((listPicSix==null||listPicSix.size()<2)&&Sys.isNull(shouliNum)&&Sys.isNull(address_point)) {
			Sys.showToast("规划控制线地形图未填写!");
			return;
		}

		// Session and intent values are written onto whatever record the form returned, so they
		// override any values it carried for these fields.
		writedata.setCompanyid(companyid);
		writedata.setBusinessId(businessId);
		writedata.setModifiedTag(modifiedTag);
		writedata.setOrgId(Integer.valueOf(windowCode));
		writedata.setQlsxcode(currentCode);
		writedata.setUserid(userid);
		writedata.setSxslh(shouliNum);
		writedata.setLinerange(address_point);




		// The whole record is serialized with fastjson and sent as the "table" text part ahead of
		// the images.
		String table= JSONArray.toJSONString(writedata);
		Log.i("table", table);

		MultipartEntity mulEctity = new MultipartEntity();
		StringBody yijinaBody;
		FileBody fileBody;
		try {
			yijinaBody = new StringBody(table,
					Charset.forName("UTF-8"));
			mulEctity.addPart("table", yijinaBody);

			/*1.建设用地规划许可证申请表*/
			for (int i = 0; i < listPicOne.size(); i++) {
				String imageName = listPicOne.get(i).getImageName();
				String str=imageName;
				if (!str.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart(MATER_ONE + (i + 1), fileBody);
				}
			}

			/*2.工商营业执照或组织机构代码证复印件*/
			for (int i = 0; i < listPicTwo.size(); i++) {
				String imageName = listPicTwo.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart("images_two" + (i + 1), fileBody);
				}
			}

			/*3.授权委托书*/
			for (int i = 0; i < listPicThree.size(); i++) {
				String imageName = listPicThree.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart("images_three" + (i + 1), fileBody);
				}
			}

			/*4.委托身份证明*/
			for (int i = 0; i < listPicFour.size(); i++) {
				String imageName = listPicFour.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart("images_four" + (i + 1), fileBody);
				}
			}


			/*5.项目建议书批复*/
			for (int i = 0; i < listPicFive.size(); i++) {
				String imageName = listPicFive.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart(MATER_FIVE + (i + 1), fileBody);
				}
			}

			/*6.规划控制线地形图*/
			for (int i = 0; i < listPicSix.size(); i++) {
				String imageName = listPicSix.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart(MATER_SIX + (i + 1), fileBody);
				}
			}






			// Grids 7 to 10 are not validated above, but any images in them are still attached.
			for (int i = 0; i < listPicSeven.size(); i++) {
				String imageName = listPicSeven.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart(MATER_SEVEN + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicEight.size(); i++) {
				String imageName = listPicEight.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart(MATER_EIGHT + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicNine.size(); i++) {
				String imageName = listPicNine.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart(MATER_NINE + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicTen.size(); i++) {
				String imageName = listPicTen.get(i).getImageName();
				if (!imageName.equals("default")) {
					File file = new File(imageName);
					fileBody = new FileBody(file);
					mulEctity.addPart(MATER_TEN + (i + 1), fileBody);
				}
			}


			try {
				// The progress indicator stays up until the handler receives the upload reply.
				showProgress();
				HttpFileUp.fileuploadpost(Url.BaseUrlIP+Url.submitBanshi, mulEctity, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}


		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}
	
	/*照相选择*/
	public void ShowPickDialog() {
		// Gallery picks use request code 1 and camera captures use 1041; onActivityResult tells
		// the two apart by these codes.
		new AlertDialog.Builder(this)
				.setTitle("添加图片")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
													int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
													int whichButton) {
								dialog.dismiss();
								getImageFromCamera();
							}
						}).show();
	}

	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		String out_file_path = "";
		// The camera is started only when external storage is mounted; otherwise a toast asks for
		// an SD card and nothing is launched.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			out_file_path = path + SAVED_IMAGE_DIR_PATH;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String imageType="";
			// Grids 2 to 4 share the MATER_TWO key with the suffixes _a$, _b$ and _c$, while the
			// others use their own key plus "_". For example, TYPE_5 gives
			// <root>/GHJServerDownloads/images/<MATER_FIVE>_<millis>.jpg.
			switch (type){
				case TYPE_1:
					imageType=MATER_ONE+ "_";
					break;
				case TYPE_2:
					imageType=MATER_TWO+"_a$";
					break;
				case TYPE_3:
					imageType=MATER_TWO+"_b$";
					break;
				case TYPE_4:
					imageType=MATER_TWO+"_c$";
					break;
				case TYPE_5:
					imageType=MATER_FIVE+"_";
					break;
				case TYPE_6:
					imageType=MATER_SIX+"_";
					break;
				case TYPE_7:
					imageType=MATER_SEVEN+"_";
					break;
				case TYPE_8:
					imageType=MATER_EIGHT+"_";
					break;
				case TYPE_9:
					imageType=MATER_NINE+"_";
					break;
				case TYPE_10:
					imageType=MATER_TEN+"_";
					break;
			}
			// Stored in the field before launching, because the camera writes to this path and
			// returns no data for onActivityResult to read it from.
			capturePath = out_file_path + imageType + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera, 1041);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; a cancelled capture leaves the file missing or empty,
		// File.length() returns 0 for both, and the method returns without adding anything.
		if (requestCode == 1041) {
			if (capturePath != null) {
				File file = new File(capturePath);
				if (file.length() == 0) {
					file.delete();
					return;
				}
				showPhotos();
			}
		}
		// PicRequst tolerates a null Intent, which is what a cancelled gallery pick delivers.
		if(requestCode == 1) {
			PicRequst(data);
		}
		// Both the request and result codes must match; the extra is expected to be an ArrayList
		// of Db_point.
		if (requestCode==GhjType.MAPREQUEST.intValue()&&resultCode==GhjType.MAPRESULT.intValue()) {
			ArrayList<Db_point> listPoint = (ArrayList<Db_point>) data.getSerializableExtra("pointList");
			address_point=JSONArray.toJSONString(listPoint);
			Sys.showToast("选取点位成功");
		}
	}

	/**
	 * 获取图片路径，并压缩
	 */
	private void PicRequst(Intent data) { // 处理返回的图片请求
		if (data != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Uri url = null;
			url = data.getData();
			// 将图片uri转换成绝对路径
			if (url != null) {
				// SelectAlbum turns the content URI into a file path so it can be copied.
				String path = SelectAlbum.getImageAbsolutePath(this, url);
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {

					String path_root = Environment.getExternalStorageDirectory().getAbsolutePath();
					String out_file_path = path_root + SAVED_IMAGE_DIR_PATH;
					File dir = new File(out_file_path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String imageType="";
					switch (type){
						case TYPE_1:
							imageType=MATER_ONE+"_";
							break;
						case TYPE_2:
							imageType=MATER_TWO+"_a$";
							break;
						case TYPE_3:
							imageType=MATER_TWO+"_b$";
							break;
						case TYPE_4:
							imageType=MATER_TWO+"_c$";
							break;
						case TYPE_5:
							imageType=MATER_FIVE+"_";
							break;
						case TYPE_6:
							imageType=MATER_SIX+"_";
							break;
						case TYPE_7:
							imageType=MATER_SEVEN+"_";
							break;
						case TYPE_8:
							imageType=MATER_EIGHT+"_";
							break;
						case TYPE_9:
							imageType=MATER_NINE+"_";
							break;
						case TYPE_10:
							imageType=MATER_TEN+"_";
							break;
					}
					// A fresh timestamped path is built under the app folder with the same prefix
					// rules as the camera path.
					capturePath = out_file_path + imageType + System.currentTimeMillis() + ".jpg";
				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
					return;
				}
				// The gallery file is copied first, so the in-place downscale in showPhotos
				// rewrites only the copy and leaves the user's original untouched.
				Sys.copyFile(path, capturePath);
				showPhotos();
			}
		}
	}

	private void showPhotos() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions, so the scale can be worked out before
			// the full image is loaded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(capturePath, options);
			float percent;
			// The scale is the longer side divided by 1024. For example, 4000x3000 gives 3.90625,
			// so the output is 1024x768.
			if (options.outHeight > options.outWidth) {
				percent = options.outHeight / 1024F;
			} else {
				percent = options.outWidth / 1024F;
			}
			// Images whose longer side is already 1024 or less keep their size.
			if (percent < 1) {
				percent = 1F;
			}
			int iLocalWidth = (int) (options.outWidth / percent);
			int iLocalHeight = (int) (options.outHeight / percent);
			// The target bitmap uses RGB_565 and the scaled photo is drawn onto it.
			Bitmap icon = Bitmap.createBitmap(iLocalWidth, iLocalHeight,
					Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(icon);
			Paint photoPaint = new Paint();
			photoPaint.setDither(true);
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			Bitmap prePhoto = BitmapFactory.decodeFile(capturePath, options);
			if (percent > 1) {
				prePhoto = Bitmap.createScaledBitmap(prePhoto, iLocalWidth,
						iLocalHeight, true);
			}
			canvas.drawBitmap(prePhoto, 0, 0, photoPaint);
			if (prePhoto != null && !prePhoto.isRecycled()) {
				prePhoto.recycle();
				System.gc();
			}

			// Writes over the same capturePath file, replacing the full-size image with the scaled
			// one.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(capturePath));

			// Quality is 100/percent capped at 80. For example, percent 1 gives 80, percent 2
			// gives 50, and percent 3.90625 gives 25.
			int quaility = (int) (100 / percent > 80F ? 80F : 100 / percent);
			icon.compress(Bitmap.CompressFormat.JPEG, quaility, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			// Any failure returns before the list is touched, so no item points at a half-written
			// file.
			return;
		}
		// The item is added with capturePath only when the compression above succeeded.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = "" + format.format(date);
		ImageItem pic = new ImageItem();
		pic.setImageName(capturePath);//存储路径
		// Each case drops the trailing placeholder, appends the new image and then re-adds the
		// placeholder. Grids 1 and 6 re-add it only while the count is below 3, so a third image
		// leaves three images and no add cell. The other grids re-add it whenever the count is
		// non-negative.
		switch (type) {
			case TYPE_1:
				numberPhotos1++;
				if (listPicOne != null&&listPicOne.size()>=1) {
					listPicOne.remove(listPicOne.size()-1);
					listPicOne.add(pic);
					if (numberPhotos1 >= 0&&numberPhotos1<3) {
						listPicOne.add(item);
					}
				}
				adapterPhoto_1.notifyDataSetChanged();
				break;
			case TYPE_2:
				numberPhotos2++;
				if (listPicTwo != null&&listPicTwo.size()>=1) {
					listPicTwo.remove(listPicTwo.size()-1);
					listPicTwo.add(pic);
					if (numberPhotos2 >= 0) {
						listPicTwo.add(item);
					}
				}
				adapterPhoto_2.notifyDataSetChanged();
				break;
			case TYPE_3:
				numberPhotos3++;
				if (listPicThree != null&&listPicThree.size()>=1) {
					listPicThree.remove(listPicThree.size()-1);
					listPicThree.add(pic);
					if (numberPhotos3 >= 0) {
						listPicThree.add(item);
					}
				}
				adapterPhoto_3.notifyDataSetChanged();
				break;
			case TYPE_4:
				numberPhotos4++;
				if (listPicFour != null&&listPicFour.size()>=1) {
					listPicFour.remove(listPicFour.size()-1);
					listPicFour.add(pic);
					if (numberPhotos4 >= 0) {
						listPicFour.add(item);
					}
				}
				adapterPhoto_4.notifyDataSetChanged();
				break;
			case TYPE_5:
				numberPhotos5++;
				if (listPicFive != null&&listPicFive.size()>=1) {
					listPicFive.remove(listPicFive.size()-1);
					listPicFive.add(pic);
					if (numberPhotos5 >= 0) {
						listPicFive.add(item);
					}
				}
				adapterPhoto_5.notifyDataSetChanged();
				break;
			case TYPE_6:
				numberPhotos6++;
				if (listPicSix != null&&listPicSix.size()>=1) {
					listPicSix.remove(listPicSix.size()-1);
					listPicSix.add(pic);
					if (numberPhotos6 >= 0&&numberPhotos6<3) {
						listPicSix.add(item);
					}
				}
				adapterPhoto_6.notifyDataSetChanged();
				break;
			case TYPE_7:
				numberPhotos7++;
				if (listPicSeven != null&&listPicSeven.size()>=1) {
					listPicSeven.remove(listPicSeven.size()-1);
					listPicSeven.add(pic);
					if (numberPhotos7 >= 0) {
						listPicSeven.add(item);
					}
				}
				adapterPhoto_7.notifyDataSetChanged();
				break;
			case TYPE_8:
				numberPhotos8++;
				if (listPicEight != null&&listPicEight.size()>=1) {
					listPicEight.remove(listPicEight.size()-1);
					listPicEight.add(pic);
					if (numberPhotos8 >= 0) {
						listPicEight.add(item);
					}
				}
				adapterPhoto_8.notifyDataSetChanged();
				break;
			case TYPE_9:
				numberPhotos9++;
				if (listPicNine != null&&listPicNine.size()>=1) {
					listPicNine.remove(listPicNine.size()-1);
					listPicNine.add(pic);
					if (numberPhotos9 >= 0) {
						listPicNine.add(item);
					}
				}
				adapterPhoto_9.notifyDataSetChanged();
				break;
			case TYPE_10:
				numberPhotos10++;
				if (listPicTen != null&&listPicTen.size()>=1) {
					listPicTen.remove(listPicTen.size()-1);
					listPicTen.add(pic);
					if (numberPhotos10 >= 0) {
						listPicTen.add(item);
					}
				}
				adapterPhoto_10.notifyDataSetChanged();
				break;

			default:
				break;
		}

	}



	
	/*添加照片*/
	@Override
	public void takePhoto(int type) {
		// The type is stored before the dialog, because the image arrives later in
		// onActivityResult and showPhotos uses it to pick the list.
		this.type=type;
		// Checks run in order: storage present, then enough free space, then the pick dialog.
		if (!GhjTool.existSDCard()) {
			Sys.showToast(getString(R.string.warn_sd_disable));
		} else if (!GhjTool.getSDFreeSize()) {
			Sys.showToast(getString(R.string.warn_sd_size_low));
		} else {

			ShowPickDialog();

		}
	}
	
	@Override
	public void removePhoto(final int position, int type) {
		// The list changes only after the user confirms in Sys.showDialog; position is captured as
		// final for the listener.
		this.type=type;
		switch (type) {
			case TYPE_1:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicOne != null&&listPicOne.size()>=2) {
							listPicOne.remove(position);
							// With three images grid 1 has no placeholder, so deleting one re-adds
							// it. For example, three images become two images plus the add cell,
							// and the count becomes 2.
							if (numberPhotos1== 3) {
								listPicOne.add(item);
							}
						}
						numberPhotos1 = numberPhotos1 - 1;
						if (numberPhotos1 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_1.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_2:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For these grids the placeholder stays at the end, so only the image at
						// position is removed.
						if (listPicTwo != null&&listPicTwo.size()>=2) {
							listPicTwo.remove(position);
						}
						numberPhotos2 = numberPhotos2 - 1;
						if (numberPhotos2 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_2.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_3:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicThree != null&&listPicThree.size()>=2) {
							listPicThree.remove(position);
						}
						numberPhotos3 = numberPhotos3 - 1;
						if (numberPhotos3 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_3.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_4:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicFour != null&&listPicFour.size()>=2) {
							listPicFour.remove(position);
						}
						numberPhotos4 = numberPhotos4 - 1;
						if (numberPhotos4 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_4.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_5:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicFive != null&&listPicFive.size()>=2) {
							listPicFive.remove(position);
						}
						numberPhotos5 = numberPhotos5 - 1;
						if (numberPhotos5 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_5.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_6:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicSix != null&&listPicSix.size()>=2) {
							// Grid 6 follows the same three-image rule as grid 1.
							listPicSix.remove(position);
							if (numberPhotos6 == 3) {
								listPicSix.add(item);
							}
						}
						numberPhotos6 = numberPhotos6 - 1;
						if (numberPhotos6 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_6.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_7:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicSeven != null&&listPicSeven.size()>=2) {
							listPicSeven.remove(position);
						}
						numberPhotos7 = numberPhotos7 - 1;
						if (numberPhotos7 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_7.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_8:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicEight != null&&listPicEight.size()>=2) {
							listPicEight.remove(position);
						}
						numberPhotos8 = numberPhotos8 - 1;
						if (numberPhotos8 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_8.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_9:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicNine != null&&listPicNine.size()>=2) {
							listPicNine.remove(position);
						}
						numberPhotos9 = numberPhotos9 - 1;
						if (numberPhotos9 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_9.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_10:
				Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listPicTen != null&&listPicTen.size()>=2) {
							listPicTen.remove(position);
						}
						numberPhotos10 = numberPhotos10 - 1;
						if (numberPhotos10 == 0) {
							isNewDossier=true;
						}
						adapterPhoto_10.notifyDataSetChanged();
					}
				});
				break;

		}
	}




	/**
	 * 消息处理
	 * */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread constructing the activity,
			// so these UI calls run on that thread.
			switch (msg.what) {
				// Carries the server's JSON reply as a string. A "code" of "0" sets result 2 and
				// finishes the activity. Any other code, or a body that does not parse, shows the
				// failure toast and keeps the screen open so the user can retry.
				case 98880:
					String messageStr = (String) msg.obj;
					try {
						JSONObject jStr = new JSONObject(messageStr);
						String code = jStr.getString("code");
						if (code.equals("0")) {
							hideProgress();
							Sys.showToast("上传成功，等待规划窗口确认");
							setResult(2);
							finish();
						} else {
							Sys.showToast("上传失败,请重新上传");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Sys.showToast("上传失败,请重新上传");
					}
					// Reached on every outcome of this case, so the progress indicator is always
					// cleared.
					hideProgress();
					break;
				// Carries a ready-made message string, which is shown as is.
				case 88888:
					Sys.showToast((String) msg.obj);
					hideProgress();
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void showDetailsPhoto(String name, List<ImageId> list) {
		
	}

	/*填写返回的数据*/
	@Override
	public void writeContent(Db_AOnlineapproval content) {
		// The form's record replaces the current one; getData later writes the session fields onto
		// it before sending.
		this.writedata=content;
		online_write.setText("在线填写");
		Sys.showToast("在线填写完成");
		frame_online.setVisibility(View.GONE);
		ghj_title.setText("申报材料");
		rightTv.setText("填表说明");
		// Back is rebound to the discard confirmation, undoing the close-form handler set when the
		// form was opened.
		ghj_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(v);
			}
		});
	}

	public void showAlertDialog(View v) {
		// Confirming finishes the activity and drops everything entered; cancelling only closes
		// the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("返回将导致你所填写的信息丢失");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SBMaterialJiansheYongdiActivity.this.finish();

			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}
}

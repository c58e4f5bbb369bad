/*
 * Collects the materials for one online planning-condition application and uploads them as a
 * single multipart request. Nine photo grids each own a list of ImageItem entries that ends in a
 * shared placeholder. Each adapter calls takePhoto or removePhoto with its grid type. The activity
 * stores that type, opens the camera or gallery, and on return re-encodes the image at capturePath
 * and inserts it into the matching list. An embedded form fragment hands back the filled
 * Db_AOnlineapproval through writeContent, and the map screen returns points kept in
 * address_point. Submitting validates the input, builds the multipart body and posts it; the
 * handler reads the reply and finishes with result 2 on success.
 */
package com.galsavio.zaixianbanli;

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
 * Serves as the photo callback for all nine grid adapters and as the completion callback of the
 * form fragment, so every grid and the form report back into this one instance and its shared
 * fields.
 */
public class SBMaterialGuiHuaTiaoJianActivity extends GhjOAActivity implements
		PhotoGridMaterAdapter.PhotoInterface, OnlineWriteGuiHuaFragment.WriteContent {
	
	/**
	 * Sent unchanged as the business id of every submission from this screen.
	 */
	private static final int businessId = 25;
	/**
	 * Relative to the external storage root; camera captures and copied gallery images are both
	 * written under this directory.
	 */
	public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";
	// 在线填写
	private OnlineWriteGuiHuaFragment onlineWriteGuiHuaFragment;

	/**
	 * Hosts the form fragment; it is shown by a click on online_write and hidden again by
	 * writeContent or by the first back press while the form is open.
	 */
	private FrameLayout frame_online;

	private TextView online_write;

	private PhotoGridMaterAdapter adapterPhoto_1;
	private PhotoGridMaterAdapter adapterPhoto_2;
	private PhotoGridMaterAdapter adapterPhoto_3;
	private PhotoGridMaterAdapter adapterPhoto_4;
	private PhotoGridMaterAdapter adapterPhoto_5;
	private PhotoGridMaterAdapter adapterPhoto_6;
	private PhotoGridMaterAdapter adapterPhoto_7;
	private PhotoGridMaterAdapter adapterPhoto_8;
	private PhotoGridMaterAdapter adapterPhoto_9;

	private GridView photo_grid_one;
	private GridView photo_grid_two ;
	private GridView photo_grid_three ;
	private GridView photo_grid_four ;
	private GridView photo_grid_five;
	private GridView photo_grid_six ;
	private GridView photo_grid_seven ;
	private GridView photo_grid_eight ;
	private GridView photo_grid_nine;
	private EditText edit_shoulihao ;
	private TextView example_six;
	/**
	 * Each list ends with the shared placeholder while more photos may be added, and new photos
	 * are inserted in front of it. Validation therefore treats a size of two or more as at least
	 * one photo.
	 */
	private List<ImageItem> listPicOne;
	private List<ImageItem> listPicTwo,
			listPicThree, listPicFour, listPicFive, 
			listPicSix,listPicSeven,listPicEight,listPicNine;

	private Button cond_ok;

	/**
	 * One placeholder instance shared by all nine lists; it is removed and appended again around
	 * each new photo. The upload loops skip entries whose image name equals "default".
	 */
	private ImageItem item;

	private ImageView select_address;
	private ImageView sel_address;
	/**
	 * Grid type from the last takePhoto or removePhoto call. It must survive the trip to the
	 * camera, gallery or delete dialog, because the result handlers read it to choose the list and
	 * the file prefix.
	 */
	private int type;
	private String currentCode;
	private String windowCode;
	private String companyid;
	/**
	 * Target file of the pending photo. It is set before the camera starts or before a gallery
	 * image is copied, then read by onActivityResult and showPhotos.
	 */
	private String capturePath = null;
	/**
	 * Count of photos added per grid. For grids 1 and 6 it caps the list at three photos; for the
	 * other grids it only rises and falls with adds and deletes.
	 */
	private int numberPhotos1 = 0;
	private int numberPhotos2 = 0;
	private int numberPhotos3 = 0;
	private int numberPhotos4 = 0;
	private int numberPhotos5 = 0;
	private int numberPhotos6 = 0;
	private int numberPhotos7 = 0;
	private int numberPhotos8 = 0;
	private int numberPhotos9 = 0;
	private boolean isNewDossier = true;
	/**
	 * Grid identifiers given to each adapter and passed back in takePhoto and removePhoto.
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
	private static final String TIAN_SHUOMING = "填表说明";
	private static final String SHUOMING = "说明";
	private String shouliNum = "";
	private String address_point = "";
	private String userid = "";
	private String title = "";
	/**
	 * Material keys used as multipart part-name prefixes and as photo file-name prefixes. Grids 2
	 * to 4 all use MATER_TWO for file names but upload under their own images_ part names.
	 */
	private static final String MATER_ONE = "1736932C8C0C44D9AF9D72B1BA411832";
	private static final String MATER_TWO = "8401F317CEA1453597D93FFD23BD3BCB";
	private static final String MATER_FIVE = "A362794986CE464B9FC37834EB49750D";
	private static final String MATER_SIX = "0E66C235BE6D4C1D8DA568947ED447AC";
	private static final String MATER_SEVEN = "734BA930F91B4E8A8AD08717BAE8B6E8";
	private static final String MATER_EIGHT = "9D5325FD6D59484F997897085B9F0675";
	private static final String MATER_NINE = "3783734074F94D21BA4DD7010C427290";
	private Db_AOnlineapproval writedata; 
	/**
	 * Set to 0 or 1 from the pcode in initData and copied into the submitted record.
	 */
	private int modifiedTag = 0;
	

	/**
	 * The order matters: initViews must find the grids before initData attaches adapters to them,
	 * and the fragment is added last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_material_guihuatiaojian);
		initViews();
		initData();
		initFrame();
	}

	/**
	 * Adds the form fragment to frame_online with an empty Db_AOnlineapproval under the
	 * aOnlineapproval argument and this activity as its WriteContent listener, so the filled
	 * record arrives later through writeContent.
	 */
	private void initFrame() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		onlineWriteGuiHuaFragment = new OnlineWriteGuiHuaFragment();
		Bundle bundle = new Bundle();
		Db_AOnlineapproval aOnlineapproval = new Db_AOnlineapproval();
		bundle.putSerializable("aOnlineapproval", aOnlineapproval);
		onlineWriteGuiHuaFragment.setArguments(bundle);
		onlineWriteGuiHuaFragment.setWriteContent(this);
		fragmentTransaction.add(R.id.frame_online, onlineWriteGuiHuaFragment);
		fragmentTransaction.commit();
	}

	private void initData() {
		companyid = getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"companyid", "");

		// The launching intent must carry extras holding pcode and wcode. A missing pcode throws
		// on the equals call below, and wcode must parse as an integer once the user submits.
		currentCode = getIntent().getExtras().getString("pcode");
		windowCode = getIntent().getExtras().getString("wcode");
		// Only these two process codes set a title and modifiedTag; any other code leaves title
		// empty and modifiedTag at 0.
		if(currentCode.equals("0ef7e0ce-bb77-4979-8cc3-166d08712b96")) {
			title = getResources().getString(R.string.onlinewrite_seven);
			modifiedTag = 0;
		} else if(currentCode.equals("b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f")) {
			title = getResources().getString(R.string.onlinewrite_eight);
			modifiedTag = 1;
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
		// Every list starts as only the placeholder, so each grid first shows just its add cell.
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

		// Each adapter receives its own list and TYPE constant, so its callbacks tell this
		// activity which grid fired.
		adapterPhoto_1 = new PhotoGridMaterAdapter(getApplicationContext(), listPicOne,
				TYPE_1);
		adapterPhoto_2 = new PhotoGridMaterAdapter(getApplicationContext(), listPicTwo,
				TYPE_2);
		adapterPhoto_3 = new PhotoGridMaterAdapter(getApplicationContext(), listPicThree,
				TYPE_3);
		adapterPhoto_4 = new PhotoGridMaterAdapter(getApplicationContext(), listPicFour,
				TYPE_4);
		adapterPhoto_5 = new PhotoGridMaterAdapter(getApplicationContext(), listPicFive,
				TYPE_5);
		adapterPhoto_6 = new PhotoGridMaterAdapter(getApplicationContext(), listPicSix,
				TYPE_6);
		adapterPhoto_7 = new PhotoGridMaterAdapter(getApplicationContext(), listPicSeven,
				TYPE_7);
		adapterPhoto_8 = new PhotoGridMaterAdapter(getApplicationContext(), listPicEight,
				TYPE_8);
		adapterPhoto_9 = new PhotoGridMaterAdapter(getApplicationContext(), listPicNine,
				TYPE_9);
		adapterPhoto_1.setPhotoInterface(this);
		adapterPhoto_2.setPhotoInterface(this);
		adapterPhoto_3.setPhotoInterface(this);
		adapterPhoto_4.setPhotoInterface(this);
		adapterPhoto_5.setPhotoInterface(this);
		adapterPhoto_6.setPhotoInterface(this);
		adapterPhoto_7.setPhotoInterface(this);
		adapterPhoto_8.setPhotoInterface(this);
		adapterPhoto_9.setPhotoInterface(this);
		photo_grid_one.setAdapter(adapterPhoto_1);
		photo_grid_two.setAdapter(adapterPhoto_2);
		photo_grid_three.setAdapter(adapterPhoto_3);
		photo_grid_four.setAdapter(adapterPhoto_4);
		photo_grid_five.setAdapter(adapterPhoto_5);
		photo_grid_six.setAdapter(adapterPhoto_6);
		photo_grid_seven.setAdapter(adapterPhoto_7);
		photo_grid_eight.setAdapter(adapterPhoto_8);
		photo_grid_nine.setAdapter(adapterPhoto_9);
	}

	private void initViews() {
		userid = getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"userid", "");
		writedata = new Db_AOnlineapproval();
		ghj_title.setText("申报材料");
		
		rightTv.setText("填表说明");
		rightTv.setVisibility(View.VISIBLE);

		frame_online = (FrameLayout) findViewById(R.id.frame_online);
		online_write = (TextView) findViewById(R.id.online_write);

		// select_address and sel_address are both looked up from R.id.sel_address, so they hold
		// the same view, and its clicks reach the sel_address branch in onClick.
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
		cond_ok = (Button) findViewById(R.id.cond_ok);
		sel_address = (ImageView) findViewById(R.id.sel_address);
		edit_shoulihao = (EditText) findViewById(R.id.edit_shoulihao);
		example_six = (TextView) findViewById(R.id.example_six);
		// All clickable views on this screen share the activity as their listener, and onClick
		// tells them apart by identity.
		example_six.setOnClickListener(this);
		online_write.setOnClickListener(this);
		select_address.setOnClickListener(this);
		sel_address.setOnClickListener(this);
		cond_ok.setOnClickListener(this);
	}

	/**
	 * The rightTv and ghj_head_back branches run only when those header views send their clicks to
	 * this listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Opening the form switches the header to the form title and replaces the back listener.
		// The first back press only hides the form and restores the header, then installs the
		// leave-confirmation listener again for the next press.
		if (v == online_write) {
			frame_online.setVisibility(View.VISIBLE);
			ghj_title.setText(title);
			rightTv.setText("说明");
			// 返回键监听事件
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

		} else if (v == sel_address) {
			// 地图选址
			Intent intent = new Intent(SBMaterialGuiHuaTiaoJianActivity.this,
					MapAddressActivity.class);
			// onActivityResult accepts the map result only when the map screen returns
			// GhjType.MAPRESULT.
			startActivityForResult(intent, GhjType.MAPREQUEST.intValue());
		} else if (v == rightTv) {
			// 填表说明
			Intent intent = new Intent(SBMaterialGuiHuaTiaoJianActivity.this,
					ShuoMingActivity.class);
			// Passes the header label currently shown, which is 填表说明 on the main screen or 说明
			// while the form is open.
			intent.putExtra("title", rightTv.getText().toString());
			startActivity(intent);
			
		} else if (v == cond_ok) {

			getData();

		} else if (v == ghj_head_back) {
			showAlertDialog(v);
		} else if(v == example_six) {
			Intent intent = new Intent(SBMaterialGuiHuaTiaoJianActivity.this, ExampleTableActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 提交规划条件
	 */
	private void getData() {
		// The checks run in order and stop at the first failure with a toast: emoji, length of the
		// acceptance number, the form's sqr field, grids 1 to 5, then grid 6. Grids 7 to 9 are not
		// checked.
		shouliNum = edit_shoulihao.getText().toString();
		if (GhjTool.containsEmoji(shouliNum)) {
			Sys.showToast("不支持表情输入");
			return;
		}
		if (!Sys.checkEditTextContent(shouliNum, 50, true)) {
			Sys.showToast("受理号超出限定长度!");
			return;
		}

		// The form counts as filled only after writeContent has delivered a record with a
		// non-empty sqr; the initial empty record fails here.
		if (!Sys.isNull(writedata.getSqr())) {

		} else {
			Sys.showToast("建设项目规划条件申请表未填写!");
			return;
		}

		// A size of at least two means one or more photos sit in front of the placeholder. A full
		// grid 1 holds three photos and no placeholder, and it still passes.
		if (listPicOne.size() >= 2) {

		} else {
			Sys.showToast("建设项目规划条件申请表未填写!");
			return;
		}

		if (listPicTwo != null && listPicTwo.size() >= 2) {

		} else {
			Sys.showToast("工商营业执照或组织机构代码证复印件未填写!");
			return;
		}

		if (listPicThree != null && listPicThree.size() >= 2) {

		} else {

			Sys.showToast("授权委托书未填写!");
			return;
		}

		if (listPicFour != null && listPicFour.size() >= 2) {

		} else {

			Sys.showToast("委托身份证明未填写!");
			return;
		}
		
		if (listPicFive != null && listPicFive.size() >= 2) {

		} else {

			Sys.showToast("项目批准、核准、备案文件、服务联系单、项目建议书批复或储备土地出让前期计划文件未填写!");
			return;
		}
		
		// Grid 6 is required only when there is neither an acceptance number nor a set of map
		// points; any one of the three lets submission go on.
		if (listPicSix != null && listPicSix.size() >= 2) {

		}else if(!Sys.isNull(shouliNum)) {
			
		} else if(!Sys.isNull(address_point)){
			
		} else {
			Sys.showToast("规划控制线地形图未填写!");
			return;
		}

		// Completes the record from the form with session, routing and location values.
		// Integer.valueOf throws NumberFormatException if wcode is not numeric.
		writedata.setCompanyid(companyid);
		writedata.setBusinessId(businessId);
		writedata.setModifiedTag(modifiedTag);
		writedata.setOrgId(Integer.valueOf(windowCode));
		writedata.setQlsxcode(currentCode);
		writedata.setUserid(userid);
		writedata.setSxslh(shouliNum);
		writedata.setLinerange(address_point);

		// The whole record travels as one JSON string in the part named table.
		String table = JSONArray.toJSONString(writedata);
		Log.i("table", table);

		MultipartEntity mulEctity = new MultipartEntity();

		try {
			StringBody yijinaBody = new StringBody(table,
					Charset.forName("UTF-8"));
			mulEctity.addPart("table", yijinaBody);

			/**
			 * 建设项目规划条件申请表
			 */
			for (int i = 0; i < listPicOne.size(); i++) {
				// Part names use the 1-based list position, so photos at positions 0 and 1 become
				// parts MATER_ONE1 and MATER_ONE2. A placeholder entry adds no part but still uses
				// up its index.
				int j = i + 1;
				String imagname = listPicOne.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart(MATER_ONE + j, image);
				}
			}

			/**
			 * 工商营业执照或组织机构代码证复印件
			 */
			for (int i = 0; i < listPicTwo.size(); i++) {
				int j = i + 1;
				String imagname = listPicTwo.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					// Grids 2, 3 and 4 upload under the fixed prefixes images_two, images_three
					// and images_four instead of a material key.
					mulEctity.addPart("images_two" + j, image);
				}
			}

			/**
			 * 授权委托书
			 */
			for (int i = 0; i < listPicThree.size(); i++) {
				int j = i + 1;
				String imagname = listPicThree.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart("images_three" + j, image);
				}
			}

			/**
			 *委托身份证明
			 */
			for (int i = 0; i < listPicFour.size(); i++) {
				int j = i + 1;
				String imagname = listPicFour.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart("images_four" + j, image);
				}
			}
			
			/**
			 *项目批准、核准、备案文件、服务联系单、项目建议书批复或储备土地出让前期计划文件
			 */
			for (int i = 0; i < listPicFive.size(); i++) {
				int j = i + 1;
				String imagname = listPicFive.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart(MATER_FIVE + j, image);
				}
			}
			
			/**
			 *规划控制线地形图
			 */
			for (int i = 0; i < listPicSix.size(); i++) {
				int j = i + 1;
				String imagname = listPicSix.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart(MATER_SIX + j, image);
				}
			}

			// Grids 7 to 9 were not validated, so their loops may find only the placeholder and
			// add no parts.
			for (int i = 0; i < listPicSeven.size(); i++) {
				int j = i + 1;
				String imagname = listPicSeven.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart(MATER_SEVEN + j, image);
				}
			}

			for (int i = 0; i < listPicEight.size(); i++) {
				int j = i + 1;
				String imagname = listPicEight.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart(MATER_EIGHT + j, image);
				}
			}

			for (int i = 0; i < listPicNine.size(); i++) {
				int j = i + 1;
				String imagname = listPicNine.get(i).getImageName();
				if (!imagname.equals("default")) {
					File file = new File(imagname);
					FileBody image = new FileBody(file);
					mulEctity.addPart(MATER_NINE + j, image);
				}
			}

			try {
				// The progress indicator is hidden by the handler when the upload result message
				// arrives. An exception thrown by the post call itself is only printed.
				showProgress();
				HttpFileUp.fileuploadpost(Url.BaseUrlIP + Url.submitBanshi,
						mulEctity, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e) {
			// StringBody throws this only for an unsupported charset; in that case nothing is
			// posted.
			e.printStackTrace();
		}
	}
	
	/**
	 * The gallery uses request code 1, which PicRequst handles; the camera goes through
	 * getImageFromCamera with request code 1041.
	 */
	public void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("添加图片")
				// 设置对话框标题
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										Intent.ACTION_PICK, null);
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

	/**
	 * Builds the capture file name from the stored grid type and the current time and tells the
	 * camera to write there through EXTRA_OUTPUT. For example, grid 3 gives MATER_TWO + "_b$" +
	 * millis + ".jpg" under the images directory.
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			String out_file_path = sd + SAVED_IMAGE_DIR_PATH;

			File dir = new File(out_file_path);
			// Creates the images directory on first use so the camera has a place to write.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String imageType = "";
			// An unknown type leaves the prefix empty, so the file name is only the timestamp.
			switch(type) {
			case TYPE_1:
				imageType = MATER_ONE+"_";
				break;
			case TYPE_2:
				imageType = MATER_TWO+"_a$";
				break;
			case TYPE_3:
				imageType = MATER_TWO+"_b$";
				break;
			case TYPE_4:
				imageType = MATER_TWO+"_c$";
				break;
			case TYPE_5:
				imageType = MATER_FIVE+"_";
				break;
			case TYPE_6:
				imageType = MATER_SIX+"_";
				break;
			case TYPE_7:
				imageType = MATER_SEVEN+"_";
				break;
			case TYPE_8:
				imageType = MATER_EIGHT+"_";
				break;
			case TYPE_9:
				imageType = MATER_NINE+"_";
				break;
			}
			capturePath = out_file_path + imageType
					+ System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
			startActivityForResult(getImageByCamera, 1041);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1041) {
			// For the camera code the outcome is judged by the file. File.length returns 0 for a
			// missing or empty file, which is then deleted, and no list entry is added.
			if (capturePath != null) {
				File file = new File(capturePath);
				if (file.length() == 0) {
					file.delete();
					return;
				}
				showPhotos();
			}
		}
		if (requestCode == 1) {
			PicRequst(data);
		}
		// The point list is read only when the map screen returned MAPRESULT. It is stored as JSON
		// and later sent as linerange.
		if(requestCode == GhjType.MAPREQUEST.intValue() && resultCode == GhjType.MAPRESULT.intValue()) {
			 ArrayList<Db_point> listPoint = (ArrayList<Db_point>)data.getSerializableExtra("pointList");
			 address_point = JSONArray.toJSONString(listPoint);
			 Sys.showToast("选取点位成功");
		}
	}

	/**
	 * Resolves the picked URI to a file path and builds a new file name from the grid type, the
	 * same way getImageFromCamera does. It hands both paths to Sys.copyFile, then re-encodes and
	 * lists the file at capturePath. A null intent or URI does nothing.
	 */
	private void PicRequst(Intent data) {
		if (data != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Uri mImageCaptureUri = data.getData();

			if (mImageCaptureUri != null) {
				String path = SelectAlbum.getImageAbsolutePath(this,
						mImageCaptureUri);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sd = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
					File dir = new File(out_file_path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String imageType = "";
					switch(type) {
					case TYPE_1:
						imageType = MATER_ONE+"_";
						break;
					case TYPE_2:
						imageType = MATER_TWO+"_a$";
						break;
					case TYPE_3:
						imageType = MATER_TWO+"_b$";
						break;
					case TYPE_4:
						imageType = MATER_TWO+"_c$";
						break;
					case TYPE_5:
						imageType = MATER_FIVE+"_";
						break;
					case TYPE_6:
						imageType = MATER_SIX+"_";
						break;
					case TYPE_7:
						imageType = MATER_SEVEN+"_";
						break;
					case TYPE_8:
						imageType = MATER_EIGHT+"_";
						break;
					case TYPE_9:
						imageType = MATER_NINE+"_";
						break;
					}
					capturePath = out_file_path + imageType
							+ System.currentTimeMillis()
							+ ".jpg";
				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
							Toast.LENGTH_LONG).show();
					return;
				}
				Sys.copyFile(path, capturePath);
				showPhotos();
			}
		}
	}

	private void showPhotos() {
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// The first pass reads only the dimensions and decodes no pixels, so pre is null at
			// this point.
			op.inJustDecodeBounds = true;
			Bitmap pre = BitmapFactory.decodeFile(capturePath, op);
			// Scale is the longer side divided by 1024, and never less than 1. A 3000x4000 photo
			// gives 4000/1024 = 3.90625 and a target of 768x1024; an 800x600 image keeps scale 1
			// and its own size.
			float scale = 1;
			if (op.outHeight > op.outWidth) {
				scale = op.outHeight / 1024.f;
			} else {
				scale = op.outWidth / 1024.f;
			}
			if (scale < 1) {
				scale = 1;
			}
			int width = (int) (op.outWidth / scale);
			int height = (int) (op.outHeight / scale);
			// Draws into an RGB_565 bitmap of the target size, which uses half the memory of
			// ARGB_8888 and drops alpha.
			Bitmap icon = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(icon);
			Paint photoPaint = new Paint();
			photoPaint.setDither(true);
			// The second pass decodes the full image at its native size, then scales it down only
			// when scale is above 1.
			op.inSampleSize = 1;
			op.inJustDecodeBounds = false;
			pre = BitmapFactory.decodeFile(capturePath, op);
			if (scale > 1) {
				pre = Bitmap.createScaledBitmap(pre, width, height, true);
			}
			canvas.drawBitmap(pre, 0, 0, photoPaint);
			// Frees the decoded source right after drawing, since only the canvas copy gets
			// written out.
			if (pre != null && !pre.isRecycled()) {
				pre.recycle();
				pre = null;
				System.gc();
			}
			// Overwrites the file at capturePath with the resized JPEG.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(capturePath));
			// Quality is 100/scale, capped at 80. Scale 1 gives 80; scale 3.90625 gives 25.6,
			// which the cast truncates to 25.
			int mQuality = (int) (100 / scale > 80 ? 80 : 100 / scale);
			icon.compress(Bitmap.CompressFormat.JPEG, mQuality, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			// Any decode or write failure returns before a list is touched, so no entry appears
			// for that photo.
			return;
		}

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String currentTime = "" + dateFormat.format(date);
		// The new entry records the path at capturePath and takes the placeholder's slot at the
		// end of the list.
		ImageItem imageItem = new ImageItem();
		imageItem.setImageName(capturePath);
		// Each case replaces the trailing entry with the new photo and may add the placeholder
		// back behind it.
		switch (type) {
		case TYPE_1:
			numberPhotos1++;
			if (listPicOne != null && listPicOne.size() >= 1) {
				listPicOne.remove(listPicOne.size() - 1);
				listPicOne.add(imageItem);
				// Grid 1 adds the placeholder back only while there are fewer than three photos,
				// so the third photo leaves the list without an add cell.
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
				// This check holds whenever the count is not negative, so the placeholder returns
				// after each photo and the grid has no cap here.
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
				// Grid 6 is capped at three photos in the same way as grid 1.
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
		}
	}
	
	private int position = 0;

	/**
	 * An adapter's add cell calls this. The type is stored before any check so the later result
	 * handlers know the target grid; storage presence and free space are checked before the picker
	 * opens.
	 */
	@Override
	public void takePhoto(int type) {
		this.type = type;
		if (!GhjTool.existSDCard()) {
			Sys.showToast(getString(R.string.warn_sd_disable));
			return;
		}
		if (!GhjTool.getSDFreeSize()) {
			Sys.showToast(getString(R.string.warn_sd_size_low));
			return;
		}
		ShowPickDialog();
	}

	/**
	 * Stores the type and asks for confirmation. The list and count change only when the dialog's
	 * confirm listener runs, using the position the adapter passed in.
	 */
	@Override
	public void removePhoto(int position, int type) {
		this.type = type;
		switch (type) {
		case TYPE_1:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A full grid 1 holds three photos and no placeholder, so removing one
							// adds the placeholder back. Example: [a, b, c] minus b becomes [a, c,
							// placeholder], with a count of 2.
							if (listPicOne != null && listPicOne.size() >= 2) {
								listPicOne.remove(position);
								if (numberPhotos1 == 3) {
									listPicOne.add(item);
								}
							}
							numberPhotos1--;
							if (numberPhotos1 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_1.notifyDataSetChanged();
						}
					});
			break;
		case TYPE_2:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Requiring a size of at least two keeps the lone placeholder from
							// being removed.
							if (listPicTwo != null && listPicTwo.size() >= 2) {
								listPicTwo.remove(position);
							}
							numberPhotos2--;
							if (numberPhotos2 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_2.notifyDataSetChanged();
						}
					});
			break;

		case TYPE_3:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listPicThree != null && listPicThree.size() >= 2) {
								listPicThree.remove(position);
							}
							numberPhotos3--;
							if (numberPhotos3 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_3.notifyDataSetChanged();
						}
					});
			break;

		case TYPE_4:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listPicFour != null && listPicFour.size() >= 2) {
								listPicFour.remove(position);
							}
							numberPhotos4--;
							if (numberPhotos4 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_4.notifyDataSetChanged();
						}
					});
			break;

		case TYPE_5:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listPicFive != null && listPicFive.size() >= 2) {
								listPicFive.remove(position);
							}
							numberPhotos5--;
							if (numberPhotos5 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_5.notifyDataSetChanged();
						}
					});
			break;

		case TYPE_6:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Grid 6 follows the same three-photo rule as grid 1, adding the
							// placeholder back when a full list loses a photo.
							if (listPicSix != null && listPicSix.size() >= 2) {
								listPicSix.remove(position);
								if (numberPhotos6 == 3) {
									listPicSix.add(item);
								}
							}
							numberPhotos6--;
							if (numberPhotos6 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_6.notifyDataSetChanged();
						}
					});
			break;
			
		case TYPE_7:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listPicSeven != null && listPicSeven.size() >= 2) {
								listPicSeven.remove(position);
							}
							numberPhotos7--;
							if (numberPhotos7 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_7.notifyDataSetChanged();
						}
					});
			break;

		case TYPE_8:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listPicEight != null && listPicEight.size() >= 2) {
								listPicEight.remove(position);
							}
							numberPhotos8--;
							if (numberPhotos8 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_8.notifyDataSetChanged();
						}
					});
			break;

		case TYPE_9:
			Sys.showDialog(SBMaterialGuiHuaTiaoJianActivity.this, "是否删除?",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listPicNine != null && listPicNine.size() >= 2) {
								listPicNine.remove(position);
							}
							numberPhotos9--;
							if (numberPhotos9 == 0) {
								isNewDossier = true;
							}
							adapterPhoto_9.notifyDataSetChanged();
						}
					});
			break;
		}
	}

	/**
	 * Required by PhotoInterface; this screen does nothing when an adapter asks for photo details.
	 */
	@Override
	public void showDetailsPhoto(String name,List<ImageId> list) {
		
	}

	@Override
	public void writeContent(Db_AOnlineapproval content) {
		// The fragment's record replaces the one made in initViews; getData later fills in the
		// session and routing fields on this object.
		writedata = content;
		online_write.setText("在线填写");
		Sys.showToast("在线填写完成");
		// Hides the form and restores the main header, then puts back the leave-confirmation
		// behaviour on the back button.
		frame_online.setVisibility(View.GONE);
		ghj_title.setText("申报材料");
		rightTv.setText("填表说明");
		// 返回键监听事件
		ghj_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog(v);
			}
		});
	}

	/**
	 * Receives the upload outcome on the handler passed to HttpFileUp.fileuploadpost. A message
	 * with what 88888 carries text that is shown as a toast; one with what 98880 carries the
	 * response body, parsed as JSON.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88888:
				Sys.showToast((String) msg.obj);
				hideProgress();
				break;

			case 98880:
				String messageStr = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(messageStr);
					// On code "0" the screen reports result 2 to its caller and closes. Any other
					// code, or a body that does not parse, keeps the screen open so the user can
					// submit again.
					if (jo.getString("code").equals("0")) {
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
				hideProgress();
				break;
			}
		}
	};
	
	/**
	 * Confirming finishes the activity without saving, which drops the photo lists and the form
	 * record; cancelling only dismisses the dialog.
	 */
	public void showAlertDialog(View v) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				SBMaterialGuiHuaTiaoJianActivity.this);
		builder.setMessage("返回将导致你所填写的信息丢失");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}
}

/*
 * Lets a user correct and resubmit an application made of a form plus nine groups of material
 * photos, sent to the server as one multipart upload. On create it binds views, reads the approval
 * record from the launching intent, mounts the form fragment and asks the server for the record's
 * stored attachments. The response handler keeps names that stay inside the download folder, a
 * download service fetches them, and a runnable posted back to the main thread sorts each file
 * into its group by the key in its name. Picking or shooting a photo relies on the shared `type`
 * and `capturePath` fields, set before the result arrives. Every group list ends with the shared
 * `item`, so n photos give a list of size n+1 while that entry is present.
 */
package com.galsavio.zaixianbanli.chaxun;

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
import com.galsavio.zaixianbanli.OnlineWriteGuiHuaFragment;
import com.galsavio.zaixianbanli.ShuoMingActivity;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * 建设项目规划条件申请表
 */
public class BZSBMaterialGuiHuaTiaoJianActivity extends GhjOAActivity implements PhotoGridMaterAdapter.PhotoInterface,
		OnlineWriteGuiHuaFragment.WriteContent {

	/**
	 * Sent as the record's business id on every submit; getData writes it into `writedata` just
	 * before serializing.
	 */
	private static final int businessId = 25;
	
	/**
	 * Group numbers 1 to 9. Each adapter is built with one of them and hands it back through
	 * takePhoto and removePhoto, and the switches use it to pick the matching list, adapter,
	 * counter and file-name prefix.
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

	/**
	 * Keys used as file-name prefixes for new photos and as multipart part-name prefixes on
	 * submit; refreshAdapter matches downloaded names back to groups by these substrings. Groups
	 * 2, 3 and 4 all share MATER_TWO and differ only by the "a$", "b$" or "c$" suffix after it,
	 * while on upload those groups use the part names images_two, images_three and images_four
	 * instead of a key.
	 */
	private static final String MATER_ONE = "1736932C8C0C44D9AF9D72B1BA411832";
	private static final String MATER_TWO = "8401F317CEA1453597D93FFD23BD3BCB";
	private static final String MATER_FIVE = "A362794986CE464B9FC37834EB49750D";
	private static final String MATER_SIX = "0E66C235BE6D4C1D8DA568947ED447AC";
	private static final String MATER_SEVEN = "734BA930F91B4E8A8AD08717BAE8B6E8";
	private static final String MATER_EIGHT = "9D5325FD6D59484F997897085B9F0675";
	private static final String MATER_NINE = "3783734074F94D21BA4DD7010C427290";
	
	/**
	 * Labels for the right-hand header text; onClick switches between them and passes whichever is
	 * showing to ShuoMingActivity as its "title" extra.
	 */
	private static final String TIAN_SHUOMING="填表说明";
	private static final String SHUOMING="说明";
	
	// 初始化图片数据
	private PhotoGridMaterAdapter adapterPhoto_1, adapterPhoto_2,
			adapterPhoto_3, adapterPhoto_4, adapterPhoto_5, adapterPhoto_6,
			adapterPhoto_7, adapterPhoto_8,adapterPhoto_9;
	/**
	 * Grid N shows list N through adapter N; the pairing is set up in initData.
	 */
	private GridView photo_grid_one, photo_grid_two, photo_grid_three,
			photo_grid_four, photo_grid_five, photo_grid_six,
			photo_grid_seven, photo_grid_eight,photo_grid_nine;
	/**
	 * Per-group photo lists holding ImageItem entries whose image name is a file path, followed by
	 * the shared `item`; getData treats a size below 2 as a group with no photo.
	 */
	private List<ImageItem> listPicOne, listPicTwo, listPicThree,
			listPicFour, listPicFive, listPicSix, listPicSeven,
			listPicEight,listPicNine;
	private FrameLayout frame_online;
	private OnlineWriteGuiHuaFragment onlineWriteGuiHuaFragment;
	private ImageView select_address,sel_address;
	/**
	 * A single instance shared by all nine lists as their trailing entry; showPhotos, addListImage
	 * and removePhoto drop and re-append this same object.
	 */
	private ImageItem item;
	private Button cond_ok;
	private TextView online_write;
	/**
	 * Form record that gets submitted. It first points at the incoming record, is replaced by the
	 * fragment through writeContent, and is filled with ids and codes in getData before
	 * serialization.
	 */
	private Db_AOnlineapproval writedata;
	// 存储照片的地址
	public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";
	/**
	 * Download folder for server attachments; isInImageFolder, downloadImages and refreshAdapter
	 * all build paths under it. New photos go under SAVED_IMAGE_DIR_PATH instead.
	 */
	public static String SAVED_IMAGE_DIR_PATH_2 = "/GHJTEST/images/";
	/**
	 * Target file of the current camera shot or album copy. It is set before the picker or camera
	 * result comes back and read by onActivityResult and showPhotos, and each new pick overwrites
	 * it.
	 */
	private String capturePath = null;
	// 选择
	private int type;
	// 每项照片数
	private int numberPhotos1 = 0;
	/**
	 * numberPhotos1 to numberPhotos9 count photos per group, both downloaded and new. Groups 1 and
	 * 6 stop re-adding `item` once their count reaches 3, which limits those lists to three
	 * photos.
	 */
	private int numberPhotos2 = 0;
	private int numberPhotos3 = 0;
	private int numberPhotos4 = 0;
	private int numberPhotos5 = 0;
	private int numberPhotos6 = 0;
	private int numberPhotos7 = 0;
	private int numberPhotos8 = 0;
	private int numberPhotos9 = 0;
	private boolean isNewDossier = true;
	private String shouliNum = "";
	/**
	 * JSON text of map points. It starts as the record's linerange and is replaced when
	 * MapAddressActivity returns points; a non-empty value is one way to satisfy the group 6 check
	 * in getData.
	 */
	private String address_point = "";
	private String companyid;
	private Db_AOnlineapproval aOnlineapproval;
	private String userid = "";
	/**
	 * Compared in initData against two fixed codes to choose the form title and modifiedTag, and
	 * sent back unchanged on submit.
	 */
	private String currentCode;
	/**
	 * Org id kept as text; getData parses it back with Integer.valueOf, so it must hold a decimal
	 * integer.
	 */
	private String windowCode;
	// 受理标题
	private String title = "";
	// 是否补正材料
	private int modifiedTag = 0;
	private TextView example_six;
	// 获取图片
	private UMOJsonHttpResponseHandler responseHandler;
	/**
	 * Rebuilt on each successful attachment response and stays null until then; downloadImages and
	 * refreshAdapter iterate it.
	 */
	private List<Db_picMessage> picMessageList;
	private EditText edit_shoulihao;
	// 下载图片
	private DownLoadService downloadService;
	/**
	 * Download folder handed to DownLoadService; it keeps its previous value, initially "", when
	 * external storage is not mounted.
	 */
	private String path = "";

	/**
	 * Created while the activity is constructed on the main thread, so posting to it runs
	 * mRunnable on that thread whatever thread the download callback comes from.
	 */
	private Handler mHandlers = new Handler();

	/**
	 * The order matters: initViews must bind the grids and edit_shoulihao before initData fills
	 * them, initData must load aOnlineapproval before initFrame puts it into the fragment's
	 * arguments, and initHandler must create responseHandler before requestData passes it to the
	 * request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_material_guihuatiaojian);
		initViews();
		initData();
		initFrame();
		initHandler();
		requestData();
	}

	/**
	 * Fetches the attachment list for the record's uuid, with the reply going to responseHandler.
	 * The progress shown here is hidden by refreshAdapter once downloads finish.
	 */
	private void requestData(){
		String id = aOnlineapproval.getUuid();
		RequestParams params = new RequestParams();
		params.add("id", id);
		UMOHttpService.get(Url.getFujianMessage, params, responseHandler);
		showProgress();
	}
	
	/**
	 * 访问网络
	 */
	private void initHandler(){
		// On success it rebuilds picMessageList from "obj" only when "code" is 0. A JSONException
		// stops the loop, but the entries collected up to that point are kept.
		responseHandler = new UMOJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					picMessageList  = new ArrayList<Db_picMessage>();
					int code = response.getInt("code");
					if(code == 0){
						JSONArray array = response.getJSONArray("obj");
						if(array != null && array.length() > 0){
							for (int i = 0; i < array.length(); i++) {
								Db_picMessage picMessage = new Db_picMessage();
								JSONObject obj = array.getJSONObject(i);
								String id = obj.getString("id");
								String templateid = obj.getString("templateid");
								String purename = obj.getString("purename");
								// templateid + "_" + purename later becomes the local file name
								// under the download folder, so entries whose resolved path would
								// fall outside it are skipped; for example a purename beginning
								// with "../" resolves above the folder and is dropped.
								if (!isInImageFolder(templateid + "_" + purename)) {
									continue;
								}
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
				// Runs even when the code is not 0 or parsing failed, then with an empty or
				// partial list.
				downloadImages();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failures get only the base handler's handling.
				super.onFailure(statusCode, headers, responseBody, error);
			}
		};
	}
	
	/**
	 * Canonicalizes both the folder and folder+name, then requires the target to start with the
	 * folder path plus a separator. For base /sdcard/GHJTEST/images and name "x_1.jpg" the target
	 * /sdcard/GHJTEST/images/x_1.jpg passes, while a name resolving to the folder itself or to a
	 * sibling fails. The separator is appended because getCanonicalFile drops the constant's
	 * trailing slash. With storage unmounted the base is the current directory ".", and any
	 * IOException gives false.
	 */
	private boolean isInImageFolder(String name) {
		String folder = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			folder = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SAVED_IMAGE_DIR_PATH_2;
		}
		try {
			File base = new File(folder.length() == 0 ? "." : folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The fragment gets the record through its "aOnlineapproval" argument and this activity as its
	 * WriteContent callback. It is added into frame_online, which stays out of sight until the
	 * online_write text is tapped.
	 */
	private void initFrame() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		onlineWriteGuiHuaFragment = new OnlineWriteGuiHuaFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("aOnlineapproval", aOnlineapproval);
		onlineWriteGuiHuaFragment.setArguments(bundle);
		onlineWriteGuiHuaFragment.setWriteContent(this);
		fragmentTransaction.add(R.id.frame_online, onlineWriteGuiHuaFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Requires the intent to carry a non-null Db_AOnlineapproval with a non-null qlsxcode, because
	 * both are dereferenced directly. If the code matches neither fixed value, title stays "" and
	 * modifiedTag stays 0.
	 */
	private void initData() {
		SharedPreferences userLoginInfo = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		companyid = userLoginInfo.getString("companyid", "");
		aOnlineapproval = (Db_AOnlineapproval) getIntent().getSerializableExtra("Db_AOnlineapproval");
		currentCode = aOnlineapproval.getQlsxcode();
		windowCode = aOnlineapproval.getOrgId()+"";
		address_point = aOnlineapproval.getLinerange();
		// Replaces the empty record made in initViews, so getData's getSqr check sees the incoming
		// record's value until the fragment sends new content.
		writedata = aOnlineapproval;
		edit_shoulihao.setText(aOnlineapproval.getSxslh());
		if (currentCode.equals("0ef7e0ce-bb77-4979-8cc3-166d08712b96")) {
			title = getResources().getString(R.string.onlinewrite_seven);
			modifiedTag = 0;
		} else if (currentCode.equals("b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f")) {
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
		
		// One shared trailing entry; each list starts as [item], meaning zero photos.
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
		
		// The third argument is the group number that comes back as `type` in takePhoto and
		// removePhoto, so it must match the TYPE_ constant of the same list.
		adapterPhoto_1 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicOne, 1);
		adapterPhoto_2 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicTwo, 2);
		adapterPhoto_3 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicThree, 3);
		adapterPhoto_4 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicFour, 4);
		adapterPhoto_5 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicFive, 5);
		adapterPhoto_6 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicSix, 6);
		adapterPhoto_7 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicSeven, 7);
		adapterPhoto_8 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicEight, 8);
		adapterPhoto_9 = new PhotoGridMaterAdapter(getApplicationContext(),
				listPicNine, 9);
		
		// Each adapter reports add and delete taps to this activity.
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

	/**
	 * ghj_title, rightTv and ghj_head_back come from GhjOAActivity. select_address and sel_address
	 * are both bound to R.id.sel_address, so they are the same view, and onClick matches it
	 * through sel_address.
	 */
	private void initViews() {
		SharedPreferences userLoginInfo = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		userid = userLoginInfo.getString("userid", "");
		writedata = new Db_AOnlineapproval();
		ghj_title.setText("申报材料");
		rightTv.setText(TIAN_SHUOMING);
		rightTv.setVisibility(View.VISIBLE);
		frame_online = (FrameLayout) findViewById(R.id.frame_online);
		online_write = (TextView) findViewById(R.id.online_write);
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
		example_six.setOnClickListener(this);
		online_write.setOnClickListener(this);
		select_address.setOnClickListener(this);
		sel_address.setOnClickListener(this);
		cond_ok.setOnClickListener(this);
		// The submit button is labelled as a correction submission on every launch.
		cond_ok.setText("补正提交");
	}

	/**
	 * The base onClick runs first. Tapping online_write shows the form overlay and rewires back so
	 * that it closes the overlay; that inner listener then restores the leave-confirmation
	 * listener. Tapping rightTv opens the explanation screen for whichever label is showing.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == online_write) {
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
		}else if (view == sel_address) {
			Intent intent = new Intent(this, MapAddressActivity.class);
			// The chosen points come back in onActivityResult, which only handles them when the
			// result code equals MAPRESULT.
			startActivityForResult(intent, GhjType.MAPREQUEST.intValue());
		}else if (view == rightTv) {
			Intent intent = new Intent(this, ShuoMingActivity.class);
			intent.putExtra("title", rightTv.getText().toString());
			startActivity(intent);
		}else if(view == cond_ok){
			getData();
		}else if (view == ghj_head_back) {
			showAlertDialog(view);
		}else if(view == example_six){
			Intent intent = new Intent(this ,ExampleTableActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Checks run in order and the first failure shows a toast and stops. A group counts as filled
	 * at list size 2 or more, meaning one photo plus the trailing `item`. Group 6 can be satisfied
	 * by a photo, a non-empty acceptance number or chosen map points, and groups 7 to 9 are never
	 * required. Passing all checks builds the multipart body and starts the upload.
	 */
	private void getData() {
		shouliNum = edit_shoulihao.getText().toString();

		if (GhjTool.containsEmoji(shouliNum)) {
			Sys.showToast("不支持表情输入");
		} else if (!Sys.checkEditTextContent(shouliNum, 50, true)) {
			Sys.showToast("受理号超出限定长度!");
		} else if (Sys.isNull(writedata.getSqr()) || listPicOne.size() < 2) {
			Sys.showToast("建设项目规划条件申请表未填写!");
		} else if (listPicTwo == null || listPicTwo.size() < 2) {
			Sys.showToast("工商营业执照或组织机构代码证复印件未填写!");
		} else if (listPicThree == null || listPicThree.size() < 2) {
			Sys.showToast("授权委托书未填写!");
		} else if (listPicFour == null || listPicFour.size() < 2) {
			Sys.showToast("委托身份证明未填写!");
		} else if (listPicFive == null || listPicFive.size() < 2) {
			Sys.showToast("项目批准、核准、备案文件、服务联系单、项目建议书批复或储备土地出让前期计划文件未填写!");
		} else if ((listPicSix == null || listPicSix.size() < 2) 
				&& Sys.isNull(shouliNum) 
				&& Sys.isNull(address_point)) {
			Sys.showToast("规划控制线地形图未填写!");
		} else {
			// Ids, codes, the acceptance number and the points are written onto writedata just
			// before it is serialized, so values set earlier in the fragment for these fields are
			// overwritten.
			writedata.setUuid(aOnlineapproval.getUuid());
			writedata.setCompanyid(companyid);
			writedata.setBusinessId(businessId);
			writedata.setModifiedTag(modifiedTag);
			writedata.setOrgId(Integer.valueOf(windowCode));
			writedata.setQlsxcode(currentCode);
			writedata.setUserid(userid);
			writedata.setSxslh(shouliNum);
			writedata.setLinerange(address_point);
			// fastjson turns the record into the JSON text sent as the "table" part.
			String table = com.alibaba.fastjson.JSONArray
					.toJSONString(writedata);
			Log.i("table", table);
			MultipartEntity mulEctity = new MultipartEntity();
			try {
				StringBody yijinaBody = new StringBody(table,
						Charset.forName("UTF-8"));
				mulEctity.addPart("table", yijinaBody);
				// Part names are the prefix plus the 1-based list position; for [photoA, item]
				// photoA is sent as MATER_ONE + "1". Entries whose image name is "default" add no
				// part.
				for (int i = 0; i < listPicOne.size(); i++) {
					int j = i + 1;
					String fileName = listPicOne.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart(MATER_ONE + j, fileBody);
					}
				}
				// Groups 2 to 4 use fixed part names rather than their file-name key.
				for (int i = 0; i < listPicTwo.size(); i++) {
					int j = i + 1;
					String fileName = listPicTwo.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart("images_two" + j, fileBody);
					}
				}
				for (int i = 0; i < listPicThree.size(); i++) {
					int j = i + 1;
					String fileName = listPicThree.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart("images_three" + j, fileBody);
					}
				}
				for (int i = 0; i < listPicFour.size(); i++) {
					int j = i + 1;
					String fileName = listPicFour.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart("images_four" + j, fileBody);
					}
				}
				for (int i = 0; i < listPicFive.size(); i++) {
					int j = i + 1;
					String fileName = listPicFive.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart(MATER_FIVE + j, fileBody);
					}
				}
				for (int i = 0; i < listPicSix.size(); i++) {
					int j = i + 1;
					String fileName = listPicSix.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart(MATER_SIX + j, fileBody);
					}
				}
				for (int i = 0; i < listPicSeven.size(); i++) {
					int j = i + 1;
					String fileName = listPicSeven.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart(MATER_SEVEN + j, fileBody);
					}
				}
				for (int i = 0; i < listPicEight.size(); i++) {
					int j = i + 1;
					String fileName = listPicEight.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart(MATER_EIGHT + j, fileBody);
					}
				}
				for (int i = 0; i < listPicNine.size(); i++) {
					int j = i + 1;
					String fileName = listPicNine.get(i).getImageName();
					if (!fileName.equals("default")) {
						File file = new File(fileName);
						FileBody fileBody = new FileBody(file);
						mulEctity.addPart(MATER_NINE + j, fileBody);
					}
				}
				// The outcome arrives at `handler`, which hides the progress shown here.
				try {
					showProgress();
					HttpFileUp.fileuploadpost(Url.BaseUrlIP + Url.submitBanshi,
							mulEctity, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The album button starts ACTION_PICK with request code 1 and the camera button calls
	 * getImageFromCamera with request code 1041; onActivityResult handles both.
	 */
	public void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("添加图片")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						getImageFromCamera();
					}
				}).show();
	}

	/**
	 * Function:getImageFromCamera(), The methods with intent
	 */
	protected void getImageFromCamera() {

		// Builds the output file as SAVED_IMAGE_DIR_PATH + group prefix + current millis + ".jpg"
		// under external storage, creating the folder if needed. For type 3 the name is MATER_TWO
		// + "_b$" + millis + ".jpg". A type outside 1 to 9 gives no prefix. capturePath is stored
		// before launching so the result handler knows which file to read.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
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

			default:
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

	/**
	 * The result code is not checked for camera or album results. For the camera, the file's
	 * length decides whether a photo was taken. For the album, PicRequst returns when there is no
	 * data or URI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1041) {
			if (capturePath != null) {
				File file = new File(capturePath);
				// File.length() is also 0 for a file that was never written, so a cancelled
				// capture ends here; deleting a missing file does nothing.
				if (file.length() == 0) {
					file.delete();
					return;
				} else {
					showPhotos();
				}
			}
		}
		if (requestCode == 1) {
			PicRequst(data);
		}
		
		
		if (requestCode == GhjType.MAPREQUEST.intValue()
				&& resultCode == GhjType.MAPRESULT.intValue()) {
			// When the map result code matches, the intent must carry "pointList"; it is stored as
			// JSON and replaces any earlier points.
			ArrayList<Db_point> listPoint = (ArrayList<Db_point>) data.getSerializableExtra("pointList");
			address_point = com.alibaba.fastjson.JSONArray.toJSONString(listPoint);
			Sys.showToast("选取点位成功");
		}
	}

	/**
	 * Resolves the picked URI to a file path with SelectAlbum, gives the picture a new name under
	 * the photo folder using the same prefix rules as the camera, then calls Sys.copyFile and
	 * showPhotos. Because showPhotos rewrites the file at capturePath and not the album path, the
	 * picked file itself is not re-encoded.
	 */
	private void PicRequst(Intent data) {
		if (data != null) {
			String[] pojo = { MediaStore.Images.Media.DATA };
			Uri url = data.getData();
			if (url != null) {
				String path = SelectAlbum.getImageAbsolutePath(
						BZSBMaterialGuiHuaTiaoJianActivity.this, url);
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					String sd = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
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

					default:
						break;
					}
					capturePath = out_file_path + imageType
							+ System.currentTimeMillis() + ".jpg";
				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
							Toast.LENGTH_LONG).show();
					// Without mounted storage there is no target folder, so nothing is copied or
					// added.
					return;
				}

				Sys.copyFile(path, capturePath);
				showPhotos();
			}
		}
	}

	/**
	 * Function: To show photos
	 */
	private void showPhotos() {

		// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
		try {
			// The first decode reads only the bounds. The scale factor is the longer side divided
			// by 1024, floored at 1. A 4000x3000 picture gives percent 3.90625, a 1024x768 bitmap
			// and JPEG quality (int)(100/3.90625) = 25; an 800x600 picture keeps its size at
			// quality 80. Quality is 80 whenever percent is at most 1.25.
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(capturePath, options); // 此时返回bm为空

			float percent;

			// 计算缩放比例
			if (options.outHeight > options.outWidth) {
				percent = options.outHeight / 1024f;
			} else {
				percent = options.outWidth / 1024f;
			}
			if (percent < 1f) {
				percent = 1f;
			}
			// 准备创建缩略图，宽高设为原图的percent分之一
			int width = (int) (options.outWidth / percent);
			int height = (int) (options.outHeight / percent);

			// RGB_565 uses two bytes per pixel and has no alpha channel, so transparency is lost.
			Bitmap icon = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			// 保持窗口大小不变，对图片进行缩放，将缩放后的图片放入Canvas中显示
			Canvas canvas = new Canvas(icon);
			Paint photoPaint = new Paint();
			photoPaint.setDither(true);
			// The second decode loads the full-size image before it is scaled down to width by
			// height.
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			Bitmap prePhoto = BitmapFactory.decodeFile(capturePath, options);
			if (percent > 1f) {
				prePhoto = Bitmap.createScaledBitmap(prePhoto, width, height,
						true);
			}
			// After drawing, the decoded bitmap is recycled to free its memory before the JPEG is
			// written.
			canvas.drawBitmap(prePhoto, 0, 0, photoPaint);
			if (prePhoto != null && !prePhoto.isRecycled()) {
				prePhoto.recycle();
				System.gc();
			}

			// Overwrites the file at capturePath with the smaller JPEG, so the uploaded file is
			// the re-encoded one.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(capturePath));
			int quaility = (int) (100f / percent > 80f ? 80f : 100f / percent);
			icon.compress(Bitmap.CompressFormat.JPEG, quaility, bos);
			bos.flush();
			bos.close();

		} catch (Exception e) {
			// Any failure leaves the group unchanged. For example, an undecodable file reports
			// outWidth -1, giving a width of -1, which createBitmap rejects.
			return;
		}
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String cTime = dateFormat.format(date);
		ImageItem imageItem = new ImageItem();
		imageItem.setImageName(capturePath);
		// Each case removes the trailing entry, appends the new photo and re-appends `item`.
		// Groups 1 and 6 re-append it only while the count is below 3: from [item], three photos
		// give [p1,item], [p1,p2,item] and then [p1,p2,p3].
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
				// After the increment the count is at least 1, so `item` is always re-added and
				// this group has no cap.
				if (numberPhotos2 >= 0) {
					listPicTwo.add(item);
				}
			}
			adapterPhoto_2.notifyDataSetChanged();
			break;
		case TYPE_3:
			numberPhotos3++;
			if (listPicThree != null && !(listPicThree.size() < 1)) {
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
			if (listPicFour != null && !(listPicFour.size() < 1)) {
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
			if (listPicFive != null && !(listPicFive.size() < 1)) {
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
			if (listPicSix != null && !(listPicSix.size() < 1)) {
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
			if (listPicSeven != null && !(listPicSeven.size() < 1)) {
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
			if (listPicEight != null && !(listPicEight.size() < 1)) {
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
			if (listPicNine != null && !(listPicNine.size() < 1)) {
				listPicNine.remove(listPicNine.size() - 1);
				listPicNine.add(imageItem);
				if (numberPhotos9 >= 0) {
					listPicNine.add(item);
				}
			}
			adapterPhoto_9.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter callback for an add tap. It stores the group before showing the dialog because the
	 * capture name, the copy name and showPhotos all read `type`. External storage and free space
	 * are checked through GhjTool first.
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
	 * Adapter callback for a delete tap. `position` is the adapter index and the removal happens
	 * only after the user confirms. A list holding only `item` (size below 2) is left untouched.
	 */
	@Override
	public void removePhoto(final int position, int type) {
		this.type = type;
		switch (type) {
		case TYPE_1:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For groups 1 and 6 a full list has no `item`, so a count of 3 means it must
					// be put back: removing index 1 from [p1,p2,p3] gives [p1,p3,item] and a count
					// of 2.
					if (listPicOne != null && !(listPicOne.size() < 2)) {
						listPicOne.remove(position);
						if (numberPhotos1 == 3) {
							listPicOne.add(item);
						}
					}
					numberPhotos1 -= 1;
					if (numberPhotos1 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_1.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_2:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This group always keeps `item` at the end, so removing the photo at
					// `position` is enough.
					if (listPicTwo != null && !(listPicTwo.size() < 2)) {
						listPicTwo.remove(position);
					}
					numberPhotos2 -= 1;
					if (numberPhotos2 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_2.notifyDataSetChanged();
				}
			});

			break;
		case TYPE_3:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listPicThree != null && !(listPicThree.size() < 2)) {
						listPicThree.remove(position);
					}
					numberPhotos3 -= 1;
					if (numberPhotos3 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_3.notifyDataSetChanged();
				}
			});

			break;
		case TYPE_4:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listPicFour != null && !(listPicFour.size() < 2)) {
						listPicFour.remove(position);
					}
					numberPhotos4 -= 1;
					if (numberPhotos4 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_4.notifyDataSetChanged();
				}
			});

			break;
		case TYPE_5:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listPicFive != null && !(listPicFive.size() < 2)) {
						listPicFive.remove(position);
					}
					numberPhotos5 -= 1;
					if (numberPhotos5 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_5.notifyDataSetChanged();
				}
			});

			break;
		case TYPE_6:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listPicSix != null && !(listPicSix.size() < 2)) {
						listPicSix.remove(position);
						if(numberPhotos6 == 3){
							listPicSix.add(item);
						}
					}
					numberPhotos6 -= 1;
					if (numberPhotos6 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_6.notifyDataSetChanged();
				}
			});

			break;
		case TYPE_7:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listPicSeven != null && !(listPicSeven.size() < 2)) {
						listPicSeven.remove(position);
					}
					numberPhotos7 -= 1;
					if (numberPhotos7 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_7.notifyDataSetChanged();
				}
			});

			break;
		case TYPE_8:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listPicEight != null && !(listPicEight.size() < 2)) {
						listPicEight.remove(position);
					}
					numberPhotos8 -= 1;
					if (numberPhotos8 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_8.notifyDataSetChanged();
				}
			});

			break;
		case TYPE_9:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listPicNine != null && !(listPicNine.size() < 2)) {
						listPicNine.remove(position);
					}
					numberPhotos9 -= 1;
					if (numberPhotos9 == 0) {
						isNewDossier = true;
					}
					adapterPhoto_9.notifyDataSetChanged();
				}
			});

		default:
			break;
		}
	}

	/**
	 * Required by PhotoInterface; this screen does nothing for it.
	 */
	@Override
	public void showDetailsPhoto(String title, List<ImageId> imageIds) {
		
	}

	/**
	 * Fragment callback. It makes the fragment's record the one submitted and checked by getData,
	 * closes the overlay, restores the header labels and sets back to ask before leaving.
	 */
	@Override
	public void writeContent(Db_AOnlineapproval content) {
		writedata = content;
		online_write.setText("在线填写");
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
	 * Confirming finishes the activity and drops everything entered; cancelling only closes the
	 * dialog.
	 */
	public void showAlertDialog(View view) {  
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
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
	
	/**
	 * 下载图片
	 */
	private void downloadImages(){
		// Downloads every entry of picMessageList into the download folder. onFinish posts
		// mRunnable through mHandlers, so refreshAdapter runs on the main thread where the
		// adapters can be updated; onFailed does nothing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			path = sd + SAVED_IMAGE_DIR_PATH_2;
		}
		downloadService = new DownLoadService(path, picMessageList,
				new DownLoadService.DownloadStateListener() {
					@Override
					public void onFinish() {
						mHandlers.post(mRunnable);
					}
					@Override
					public void onFailed() {
					}
				});
		downloadService.startDownload();
	}
	/**
	 * Rebuilds each local path as folder + templateid + "_" + purename, the same name
	 * isInImageFolder accepted, and picks the group by the first key found in it; a path
	 * containing MATER_FIVE goes to group 5. Groups 2 to 4 also need "a$", "b$" or "c$" somewhere
	 * in the path. A path matching no key keeps type 0, which addListImage ignores.
	 */
	private void refreshAdapter() {
		String state = Environment.getExternalStorageState();
		String out_file_path = "";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
			out_file_path = sd + SAVED_IMAGE_DIR_PATH_2;
		}
		for (Db_picMessage picMessage : picMessageList) {
			int type = 0;
			String imagePath = out_file_path + picMessage.getTemplateid()+ "_" + picMessage.getPurename();
			if (imagePath.contains(MATER_ONE)) {
				type = 1;
			} else if (imagePath.contains(MATER_TWO) && imagePath.contains("a$")) {
				type = 2;
			} else if (imagePath.contains(MATER_TWO) && imagePath.contains("b$")) {
				type = 3;
			} else if (imagePath.contains(MATER_TWO) && imagePath.contains("c$")) {
				type = 4;
			} else if (imagePath.contains(MATER_FIVE)) {
				type = 5;
			} else if (imagePath.contains(MATER_SIX)) {
				type = 6;
			} else if (imagePath.contains(MATER_SEVEN)) {
				type = 7;
			} else if (imagePath.contains(MATER_EIGHT)) {
				type = 8;
			} else if (imagePath.contains(MATER_NINE)) {
				type = 9;
			}
			
			addListImage(imagePath, type);
		}
		// Ends the progress shown by requestData.
		hideProgress();
	}
	private int position = 0;
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			refreshAdapter();
		}
	};
	
	/**
	 * Adds an existing file to a group with the same list and counter rules as showPhotos, without
	 * re-encoding. Downloaded files count toward the three-photo cap of groups 1 and 6 together
	 * with new photos.
	 */
	public void addListImage(String imagePath ,int type){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String cTime = dateFormat.format(date);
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
			if (listPicThree != null && !(listPicThree.size() < 1)) {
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
			if (listPicFour != null && !(listPicFour.size() < 1)) {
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
			if (listPicFive != null && !(listPicFive.size() < 1)) {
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
			if (listPicSix != null && !(listPicSix.size() < 1)) {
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
			if (listPicSeven != null && !(listPicSeven.size() < 1)) {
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
			if (listPicEight != null && !(listPicEight.size() < 1)) {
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
			if (listPicNine != null && !(listPicNine.size() < 1)) {
				listPicNine.remove(listPicNine.size() - 1);
				listPicNine.add(imageItem);
				if (numberPhotos9 >= 0) {
					listPicNine.add(item);
				}
			}
			adapterPhoto_9.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Created on the main thread, so the upload result updates the UI there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the String carried in msg.obj and ends the progress.
			case 88888:
				Sys.showToast((String) msg.obj);
				hideProgress();
				break;
			// Treats msg.obj as JSON and succeeds only when "code" reads "0"; getString also turns
			// a numeric 0 into "0". On success the activity finishes with result code 2 for its
			// caller.
			case 98880:
				String messageStr = (String) msg.obj;
				try {
					JSONObject jb = new JSONObject(messageStr);
					if (jb.getString("code").equals("0")) {
						hideProgress();
						Sys.showToast("上传成功，等待规划窗口确认");
						setResult(2);
						finish();
					} else {
						Sys.showToast("上传失败,请重新上传");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON is reported as a failed upload.
					Sys.showToast("上传失败,请重新上传");
				}
				hideProgress();
				break;
			}
		}
	};
}

/*
 * Lets a user resubmit application materials for an approval record: it loads the record's earlier
 * attachments, shows them in eight photo grids next to newly taken or picked photos, takes an
 * online form from an embedded fragment, and posts everything as one multipart upload. onCreate
 * fills the lists and adapters from the intent's Db_AOnlineapproval and adds the form fragment. It
 * then requests the attachment list, whose reply starts a download that refills the grids. The
 * field type records which grid asked for a photo, and capturePath carries the file being produced
 * into showPhotos. getData validates, fills the record and sends it, and handler receives the
 * reply.
 */
package com.galsavio.zaixianbanli.chaxun;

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
import com.galsavio.zaixianbanli.OnlineWriteFragment;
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
 * The grid adapters call back into this activity through PhotoInterface (takePhoto, removePhoto),
 * and OnlineWriteFragment hands back the filled form through WriteContent.
 */
public class BZSBMaterialActivity extends GhjOAActivity implements
		PhotoGridMaterAdapter.PhotoInterface, OnlineWriteFragment.WriteContent {
	private static final String MATER_ONE = "CC23D9E6DF1F431588CB61FC2C46A808";
	private static final String MATER_TWO = "EABB51B0F6BC4E549F8A16F2565E3F02";
	private static final String MATER_FIVE = "994491EC29784BD0AA0C5FBDBB5A91FC";
	private static final String MATER_SIX = "11F995DF0DDA47EA82E76E75C6D5423D";
	private static final String MATER_SEVEN = "62D10DD3F5F1493BA39F80AF272A5C19";
	private static final String MATER_EIGHT = "A126BD364D77479DB4C5C4DE11683078";
	private static final String TIAN_SHUOMING = "填表说明";
	private static final String SHUOMING = "说明";
	/**
	 * Both folders sit under the external storage root. The first holds photos from the camera or
	 * copied from the gallery. The second holds downloaded attachments and is the folder
	 * isInsideFolder checks entries against.
	 */
	public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";
	public static String SAVED_IMAGE_DIR_PATH_2 = "/GHJTEST/images/";
	private static final int businessId = 25;
	private FrameLayout frame_online;
	private TextView online_write;
	private ImageView select_address;
	private Button cond_ok;
	private TextView material_name_one;
	/**
	 * Item code read from the intent's record; initData picks the form title, the first material
	 * label and modifiedTag from it.
	 */
	private String currentCode;
	private String windowCode;
	/**
	 * One shared ImageItem that serves as the trailing "add" slot of every list; the same instance
	 * is appended to all eight lists.
	 */
	private ImageItem item;
	private ImageView sel_address;
	private EditText edit_shoulihao;
	private TextView example_six;

	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	private static final int TYPE_4 = 4;
	private static final int TYPE_5 = 5;
	private static final int TYPE_6 = 6;
	private static final int TYPE_7 = 7;
	private static final int TYPE_8 = 8;

	private PhotoGridMaterAdapter adapterPhoto_1;
	private PhotoGridMaterAdapter adapterPhoto_2;
	private PhotoGridMaterAdapter adapterPhoto_3;
	private PhotoGridMaterAdapter adapterPhoto_4;
	private PhotoGridMaterAdapter adapterPhoto_5;
	private PhotoGridMaterAdapter adapterPhoto_6;
	private PhotoGridMaterAdapter adapterPhoto_7;
	private PhotoGridMaterAdapter adapterPhoto_8;

	private GridView photo_grid_one;
	private GridView photo_grid_two;
	private GridView photo_grid_three;
	private GridView photo_grid_four;
	private GridView photo_grid_five;
	private GridView photo_grid_six;
	private GridView photo_grid_seven;
	private GridView photo_grid_eight;

	/**
	 * Backing lists for the eight grids. While more photos may be added, the last element is the
	 * shared placeholder item, so a list with one real photo has size 2.
	 */
	private List<ImageItem> listPicOne;
	private List<ImageItem> listPicTwo;
	private List<ImageItem> listPicThree;
	private List<ImageItem> listPicFour;
	private List<ImageItem> listPicFive;
	private List<ImageItem> listPicSix;
	private List<ImageItem> listPicSeven;
	private List<ImageItem> listPicEight;

	/**
	 * Grid number 1 to 8 of the last takePhoto or removePhoto call. The later camera, gallery and
	 * showPhotos steps read it to know which list to fill.
	 */
	private int type;
	/**
	 * Target file of the current capture or gallery copy. It is set before the camera or copy
	 * step, then rescaled in place and added to a list by showPhotos.
	 */
	private String capturePath = null;

	/**
	 * Real photos per list, not counting the placeholder. Lists 1 and 6 stop re-adding the
	 * placeholder when their count reaches 3, which caps them at three photos.
	 */
	private int numberPhotos1 = 0;
	private int numberPhotos2 = 0;
	private int numberPhotos3 = 0;
	private int numberPhotos4 = 0;
	private int numberPhotos5 = 0;
	private int numberPhotos6 = 0;
	private int numberPhotos7 = 0;
	private int numberPhotos8 = 0;

	private boolean isNewDossier = true;

	private String shouliNum = "";

	/**
	 * Starts as the record's linerange and is replaced by the JSON of the points returned from
	 * MapAddressActivity.
	 */
	private String address_point = "";
	private OnlineWriteFragment onlineWriteFragment;
	private String companyid;
	private String userid = "";
	private String title = "";// 在线填写标题
	private Db_AOnlineapproval aOnlineapproval;
	/**
	 * Record that is serialized on submit. It points at aOnlineapproval after initData and at the
	 * fragment's object after writeContent.
	 */
	private Db_AOnlineapproval writedata;// 在线事务传过来的数据
	/**
	 * Stays 1 unless initData matches one of the first two codes, which set it to 0.
	 */
	private int modifiedTag = 1;
	/**
	 * Attachments from the server reply that passed the folder check; downloadImages and
	 * refreshAdapter both iterate it.
	 */
	private List<Db_picMessage> picMessageList;
	private UMOJsonHttpResponseHandler responseHandler;
	private DownLoadService downloadService;
	private String path = "";
	/**
	 * Created when the activity is constructed, so it is bound to the main looper; download
	 * callbacks post through it to update the grids on the UI thread.
	 */
	private Handler mHandlers = new Handler();
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initViews finds the views that initData fills, initData reads the
		// record that initFrame passes to the fragment, and initHandler builds the handler that
		// requestData uses.
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_material_list);
		initViews();
		initData();
		initFrame();
		initHandler();
		requestData();
	}

	private void requestData() {
		// Asks for the attachment list of this record by its uuid; the progress shown here is
		// hidden at the end of refreshAdapter.
		String id = aOnlineapproval.getUuid();
		RequestParams params = new RequestParams();
		params.add("id", id);
		UMOHttpService.get(Url.getFujianMessage, params, responseHandler);
		showProgress();
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A fresh list is built for every reply. It stays empty when code is not 0, so
					// nothing is downloaded or added.
					picMessageList = new ArrayList<Db_picMessage>();
					int code = response.getInt("code");
					if (code == 0) {
						JSONArray array = response.getJSONArray("obj");
						String folder = "";
						// folder is only set when external storage is mounted; it must match the
						// folder downloadImages and refreshAdapter build, because the same
						// templateid_purename name is used there.
						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
							folder = Environment.getExternalStorageDirectory()
									.getAbsolutePath() + SAVED_IMAGE_DIR_PATH_2;
						}
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								Db_picMessage picMessage = new Db_picMessage();
								JSONObject obj = array.getJSONObject(i);
								String id = obj.getString("id");
								String templateid = obj.getString("templateid");
								String purename = obj.getString("purename");
								// Entries whose templateid_purename name resolves outside the
								// download folder, for example a name with a ".." segment, are
								// dropped before any download.
								if (!isInsideFolder(folder, templateid + "_"
										+ purename)) {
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
				// Runs after every reply, including a non-zero code or a parse error, using
				// whatever entries were collected up to that point.
				downloadImages();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			};
		};

	}

	/**
	 * Resolves both paths with getCanonicalPath, which removes "." and ".." segments. It requires
	 * the target to start with the base plus a separator, so a base of /x/images does not match
	 * /x/images2/a.jpg. An IOException counts as outside, and the entry is skipped.
	 */
	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder + fileName).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Adds the online form into frame_online with the item code and the record as arguments; the
	 * fragment reports back through writeContent, and onClick shows or hides the frame.
	 */
	private void initFrame() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		onlineWriteFragment = new OnlineWriteFragment();
		onlineWriteFragment.setWriteContent(this);
		Bundle bundle = new Bundle();
		bundle.putString("ccode", currentCode);
		bundle.putSerializable("aOnlineapproval", aOnlineapproval);
		onlineWriteFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.frame_online, onlineWriteFragment);
		fragmentTransaction.commit();
	}

	private void initData() {
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		companyid = preferences.getString("companyid", "");
		// The intent must carry this extra, and its qlsxcode must be non-null, since equals is
		// called on it below.
		aOnlineapproval = (Db_AOnlineapproval) getIntent().getSerializableExtra(
				"Db_AOnlineapproval");
		currentCode = aOnlineapproval.getQlsxcode();
		// Stored as a string and turned back into an int by Integer.valueOf in getData.
		windowCode = aOnlineapproval.getOrgId() + "";
		address_point = aOnlineapproval.getLinerange();
		// Overwrites the empty record that initViews created, so edits made through writedata
		// reach aOnlineapproval until writeContent replaces it.
		writedata = aOnlineapproval;
		edit_shoulihao.setText(aOnlineapproval.getSxslh());
		// Only these four codes set a title and label; any other code leaves title empty and
		// modifiedTag at 1.
		if (currentCode.equals("EAF31D8225045AE8CFA4E04C961F5D86")) {
			title = getResources().getString(R.string.onlinewrite_one);
			material_name_one.setText(getResources().getString(
					R.string.material_name_1_0));
			modifiedTag = 0;
		} else if (currentCode.equals("1FE087B8241745F16C0133ABB4832B8C")) {
			title = getResources().getString(R.string.onlinewrite_two);
			material_name_one.setText(getResources().getString(
					R.string.material_name_1_0));
			modifiedTag = 0;
		} else if (currentCode.equals("06C6B52BF5142FB69BA0113DFD08C77B")) {
			title = getResources().getString(R.string.onlinewrite_three);
			material_name_one.setText(getResources().getString(
					R.string.material_name_1_1));
			modifiedTag = 1;
		} else if (currentCode.equals("0496B51F3AB9B5135F85F31B8F255857")) {
			title = getResources().getString(R.string.onlinewrite_four);
			material_name_one.setText(getResources().getString(
					R.string.material_name_1_1));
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
		// Every list starts as [item], so each grid first shows only the add slot.
		item = new ImageItem();

		listPicOne.add(item);
		listPicTwo.add(item);
		listPicThree.add(item);
		listPicFour.add(item);
		listPicFive.add(item);
		listPicSix.add(item);
		listPicSeven.add(item);
		listPicEight.add(item);

		// Each adapter gets its grid number 1 to 8, the same values as TYPE_1 to TYPE_8 that the
		// photo callbacks switch on.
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

	private void initViews() {
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userid = preferences.getString("userid", "");
		// Temporary record; initData replaces it with the intent's record.
		writedata = new Db_AOnlineapproval();

		ghj_title.setText("申报材料");
		rightTv.setText("填表说明");
		rightTv.setVisibility(View.VISIBLE);
		frame_online = (FrameLayout) findViewById(R.id.frame_online);
		online_write = (TextView) findViewById(R.id.online_write);// 在线填写
		// select_address and sel_address are looked up by the same id, so they are the same view
		// and the sel_address branch in onClick handles its clicks.
		select_address = (ImageView) findViewById(R.id.sel_address);
		photo_grid_one = (GridView) findViewById(R.id.photo_grid_one);
		photo_grid_two = (GridView) findViewById(R.id.photo_grid_two);
		photo_grid_three = (GridView) findViewById(R.id.photo_grid_three);
		photo_grid_four = (GridView) findViewById(R.id.photo_grid_four);
		photo_grid_five = (GridView) findViewById(R.id.photo_grid_five);
		photo_grid_six = (GridView) findViewById(R.id.photo_grid_six);
		photo_grid_seven = (GridView) findViewById(R.id.photo_grid_seven);
		photo_grid_eight = (GridView) findViewById(R.id.photo_grid_eight);

		material_name_one = (TextView) findViewById(R.id.material_name_one);
		cond_ok = (Button) findViewById(R.id.cond_ok);
		sel_address = (ImageView) findViewById(R.id.sel_address);
		edit_shoulihao = (EditText) findViewById(R.id.edit_shoulihao);
		example_six = (TextView) findViewById(R.id.example_six);

		// The activity is the single listener, and onClick tells the sources apart by comparing
		// view identity.
		example_six.setOnClickListener(this);
		online_write.setOnClickListener(this);
		select_address.setOnClickListener(this);
		sel_address.setOnClickListener(this);
		cond_ok.setOnClickListener(this);
		cond_ok.setText("补正提交");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == online_write) {// 在线填写
			// Opening the form changes the header and swaps the back button: the first back press
			// only closes the form and restores the header, then puts back the discard
			// confirmation.
			frame_online.setVisibility(View.VISIBLE);
			ghj_title.setText(title);
			rightTv.setText("说明");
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
			Intent intent = new Intent(this, MapAddressActivity.class);
			// The picked points come back in onActivityResult when the result code is MAPRESULT.
			startActivityForResult(intent, GhjType.MAPREQUEST.intValue());
		} else if (v == rightTv) {
			Intent intent = new Intent(this, ShuoMingActivity.class);
			// Passes the header's current label, which differs depending on whether the online
			// form is open.
			intent.putExtra("title", rightTv.getText().toString());
			startActivity(intent);
		} else if (v == cond_ok) {// 提交按钮
			getData();
		} else if (v == ghj_head_back) {
			showAlertDialog(v);
		} else if (v == example_six) {
			Intent intent = new Intent(this, ExampleTableActivity.class);
			startActivity(intent);
		}
	}

	private void getData() {
		// Checks run in order, and the first failure shows a toast and returns, so the user only
		// sees the earliest missing item.
		shouliNum = edit_shoulihao.getText().toString();

		if (GhjTool.containsEmoji(shouliNum)) {
			Sys.showToast("不支持表情输入");
			return;
		}

		if (!Sys.checkEditTextContent(shouliNum, 50, true)) {
			Sys.showToast("受理号超出限定长度!");
			return;
		}
		// An empty sqr means the online form has not been filled in yet; writeContent is what
		// supplies it.
		if (Sys.isNull(writedata.getSqr())) {
			Sys.showToast(title + "未填写!");
			return;
		}
		// At least two entries means at least one real photo. For example, one photo gives [p1,
		// placeholder], and a full list 1 gives [p1, p2, p3].
		if (!(listPicOne.size() >= 2)) {
			Sys.showToast(title + "未填写!");
			return;
		}
		if (!(listPicTwo != null && listPicTwo.size() >= 2)) {
			Sys.showToast("工商营业执照或组织机构代码证复印件未填写!");
			return;
		}
		if (!(listPicThree != null && listPicThree.size() >= 2)) {
			Sys.showToast("授权委托书未填写!");
			return;
		}
		if (!(listPicFour != null && listPicFour.size() >= 2)) {
			Sys.showToast("委托身份证明未填写!");
			return;
		}
		if (!(listPicFive != null && listPicFive.size() >= 2)) {
			Sys.showToast("项目建议书批复未填写!");
			return;
		}
		// The sixth material passes with any one of these: a photo in grid 6, a non-empty receipt
		// number, or selected map points. Grids 7 and 8 are optional.
		if (!((listPicSix != null && listPicSix.size() >= 2) || !Sys
				.isNull(shouliNum) || !Sys.isNull(address_point))) {
			Sys.showToast("规划控制线地形图未填写!");
			return;
		}
		// Identity and context fields are copied onto writedata right before serializing, so they
		// always come from this screen and not from the fragment's object.
		writedata.setUuid(aOnlineapproval.getUuid());
		writedata.setCompanyid(companyid);
		writedata.setBusinessId(businessId);
		writedata.setModifiedTag(modifiedTag);// 修改标记
		writedata.setOrgId(Integer.valueOf(windowCode));
		writedata.setQlsxcode(currentCode);
		writedata.setUserid(userid);
		writedata.setSxslh(shouliNum);
		writedata.setLinerange(address_point);
		String table = com.alibaba.fastjson.JSONArray.toJSONString(writedata);
		Log.i("table", table);
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			StringBody tableBody = new StringBody(table, Charset
					.forName("UTF-8"));
			multipartEntity.addPart("table", tableBody);

			for (int i = 0; i < listPicOne.size(); i++) {
				String fileName = listPicOne.get(i).getImageName();
				// Entries whose image name is "default" are left out of the upload.
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					// Part names are a key plus the 1-based list index. For example, two photos
					// followed by the placeholder produce parts ending in 1 and 2.
					multipartEntity.addPart(MATER_ONE + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicTwo.size(); i++) {
				String fileName = listPicTwo.get(i).getImageName();
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					// Lists two to four use fixed field names instead of the key constants.
					multipartEntity.addPart("images_two" + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicThree.size(); i++) {
				String fileName = listPicThree.get(i).getImageName();
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart("images_three" + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicFour.size(); i++) {
				String fileName = listPicFour.get(i).getImageName();
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart("images_four" + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicFive.size(); i++) {
				String fileName = listPicFive.get(i).getImageName();
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart(MATER_FIVE + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicSix.size(); i++) {
				String fileName = listPicSix.get(i).getImageName();
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart(MATER_SIX + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicSeven.size(); i++) {
				String fileName = listPicSeven.get(i).getImageName();
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart(MATER_SEVEN + (i + 1), fileBody);
				}
			}
			for (int i = 0; i < listPicEight.size(); i++) {
				String fileName = listPicEight.get(i).getImageName();
				if (!fileName.equals("default")) {
					File file = new File(fileName);
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart(MATER_EIGHT + (i + 1), fileBody);
				}
			}
			try {
				showProgress();
				// The result is delivered to handler as a Message; its progress dialog is closed
				// there.
				HttpFileUp.fileuploadpost(Url.BaseUrlIP + Url.submitBanshi,
						multipartEntity, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	public void ShowPickDialog() {
		// Gallery uses request code 1, and the camera path uses 1041; both are handled in
		// onActivityResult.
		new AlertDialog.Builder(this)
				.setTitle("添加图片")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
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
	 * Builds the target file name from the type prefix and the current time, then hands it to the
	 * camera app through EXTRA_OUTPUT, so the photo lands directly at capturePath.
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String imageType = "";
			// Types 2 to 4 share MATER_TWO and differ only by the a$, b$ or c$ marker, which
			// refreshAdapter uses to send downloaded files back to the right grid. A type outside
			// 1 to 8 gives no prefix.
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
			default:
				break;
			}
			// The file name is the images folder, the prefix, the time in milliseconds and ".jpg".
			// For type 1 that is MATER_ONE, then "_", then the millisecond time.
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
		// The result code is not checked here. A file of length zero, which also covers a file the
		// camera never wrote, is treated as a cancel and deleted.
		if (requestCode == 1041 && capturePath != null ) {
			File file = new File(capturePath);
			if (file.length() == 0) {
				file.delete();
				return;
			}
			showPhotos();
		}
		// A cancelled pick gives null data, which PicRequst returns on.
		if(requestCode == 1){
			PicRequst(data);
		}
		if (requestCode == GhjType.MAPREQUEST.intValue()
				&& resultCode == GhjType.MAPRESULT.intValue()) {
			// The map screen returns its points as a serialized ArrayList under "pointList".
			@SuppressWarnings("unchecked")
			ArrayList<Db_point> listPoint = (ArrayList<Db_point>) data
					.getSerializableExtra("pointList");
			address_point = com.alibaba.fastjson.JSONArray
					.toJSONString(listPoint);
			Sys.showToast("选取点位成功");
		}
	}
	
	/**
	 * Resolves the picked Uri to a file path and copies that file into the images folder under a
	 * type-prefixed name. showPhotos then rescales and rewrites the copy, not the user's original.
	 */
	private void PicRequst(Intent data) {
		if(data == null) return;
		String[] proj = {MediaStore.Images.Media.DATA};
		Uri url = data.getData();
		if(url == null) return;
		String path = SelectAlbum.getImageAbsolutePath(this, url);
		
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
				default:
					break;
			}
			capturePath = out_file_path + imageType
					+ System.currentTimeMillis() + ".jpg";

		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
			// Without mounted storage there is no target folder, so nothing is copied or added.
			return;
		}
		Sys.copyFile(path, capturePath);
		showPhotos();
	}

	// 显示图片
	private void showPhotos() {

		try {
			// The first decode only reads the dimensions. percent scales the longer side down to
			// 1024: a 3000x2000 photo gives percent 2.93 and a 1024x682 result.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(capturePath, options);
			float percent;
			if (options.outHeight > options.outWidth) {
				percent = options.outHeight / 1024f;
			} else {
				percent = options.outWidth / 1024f;
			}
			// Images whose longer side is at most 1024 keep their size, because percent never
			// drops below 1.
			if (percent < 1) {
				percent = 1;
			}

			int width = (int) (options.outWidth / percent);
			int height = (int) (options.outHeight / percent);

			Bitmap icon = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(icon);

			Paint photoPaint = new Paint();
			photoPaint.setDither(true);

			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			Bitmap prePhoto = BitmapFactory.decodeFile(capturePath, options);
			// Scaled only when the image is larger; otherwise the decoded bitmap is drawn at its
			// own size onto the same-sized RGB_565 canvas.
			if (percent > 1) {
				prePhoto = Bitmap.createScaledBitmap(prePhoto,
						width, height, true);
			}

			canvas.drawBitmap(prePhoto, 0.0f, 0.0f, photoPaint);
			// prePhoto has already been drawn into icon, so it can be recycled before the file is
			// written.
			if (prePhoto != null && !prePhoto.isRecycled()) {
				prePhoto.recycle();
				System.gc();
			}

			// Overwrites capturePath in place with the re-encoded JPEG.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(capturePath));
			// Quality is 100/percent, capped at 80: percent 2.93 gives 34, and percent 1 gives 80.
			int quality = (int) ((100 / percent) > 80 ? 80 : (100 / percent));
			icon.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			// If decoding or writing fails, the photo is not added to any list.
			return;
		}
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String times = dateFormat.format(date);

		ImageItem imageItem = new ImageItem();
		imageItem.setImageName(capturePath);

		// Each case removes the trailing placeholder, appends the photo and re-appends the
		// placeholder. In list 1, the third photo leaves [p1, p2, p3] with no add slot.
		switch (type) {
		case TYPE_1:
			numberPhotos1++;
			if (listPicOne != null && listPicOne.size() >= 1) {
				listPicOne.remove(listPicOne.size() - 1);
				listPicOne.add(imageItem);
				if (numberPhotos1 >= 0 && numberPhotos1 < 3)
					listPicOne.add(item);
			}
			adapterPhoto_1.notifyDataSetChanged();
			break;
		case TYPE_2:
			numberPhotos2++;
			if (listPicTwo != null && listPicTwo.size() >= 1) {
				listPicTwo.remove(listPicTwo.size() - 1);
				listPicTwo.add(imageItem);
				// Lists 2 to 5, 7 and 8 always re-add the placeholder, so they have no photo
				// limit.
				if (numberPhotos2 >= 0)
					listPicTwo.add(item);
			}
			adapterPhoto_2.notifyDataSetChanged();
			break;
		case TYPE_3:
			numberPhotos3++;
			if (listPicThree != null && listPicThree.size() >= 1) {
				listPicThree.remove(listPicThree.size() - 1);
				listPicThree.add(imageItem);
				if (numberPhotos3 >= 0)
					listPicThree.add(item);
			}
			adapterPhoto_3.notifyDataSetChanged();
			break;
		case TYPE_4:
			numberPhotos4++;
			if (listPicFour != null && listPicFour.size() >= 1) {
				listPicFour.remove(listPicFour.size() - 1);
				listPicFour.add(imageItem);
				if (numberPhotos4 >= 0)
					listPicFour.add(item);
			}
			adapterPhoto_4.notifyDataSetChanged();
			break;
		case TYPE_5:
			numberPhotos5++;
			if (listPicFive != null && listPicFive.size() >= 1) {
				listPicFive.remove(listPicFive.size() - 1);
				listPicFive.add(imageItem);
				if (numberPhotos5 >= 0)
					listPicFive.add(item);
			}
			adapterPhoto_5.notifyDataSetChanged();
			break;
		case TYPE_6:
			numberPhotos6++;
			if (listPicSix != null && listPicSix.size() >= 1) {
				listPicSix.remove(listPicSix.size() - 1);
				listPicSix.add(imageItem);
				// List 6 is capped at three photos, like list 1.
				if (numberPhotos6 >= 0 && numberPhotos6 < 3)
					listPicSix.add(item);
			}
			adapterPhoto_6.notifyDataSetChanged();
			break;
		case TYPE_7:
			numberPhotos7++;
			if (listPicSeven != null && listPicSeven.size() >= 1) {
				listPicSeven.remove(listPicSeven.size() - 1);
				listPicSeven.add(imageItem);
				if (numberPhotos7 >= 0)
					listPicSeven.add(item);
			}
			adapterPhoto_7.notifyDataSetChanged();
			break;
		case TYPE_8:
			numberPhotos8++;
			if (listPicEight != null && listPicEight.size() >= 1) {
				listPicEight.remove(listPicEight.size() - 1);
				listPicEight.add(imageItem);
				if (numberPhotos8 >= 0)
					listPicEight.add(item);
			}
			adapterPhoto_8.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void takePhoto(int type) {
		// Stored before the dialog, because the camera or gallery result arrives later and
		// showPhotos relies on this field to choose the list.
		this.type = type;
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

		// position is fixed now, and the removal only happens when the user confirms in the
		// dialog. The size check keeps the list from being emptied down to nothing.
		this.type = type;
		switch (type) {
		case TYPE_1:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicOne != null && listPicOne.size() >= 2) {
						listPicOne.remove(position);
						// A list holding three photos has no placeholder. Removing one brings the
						// add slot back: [p1, p2, p3] minus p2 becomes [p1, p3, placeholder].
						if (numberPhotos1 == 3)
							listPicOne.add(item);
					}
					numberPhotos1--;
					if (numberPhotos1 == 0)
						isNewDossier = true;
					adapterPhoto_1.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_2:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicTwo != null && listPicTwo.size() >= 2) {
						listPicTwo.remove(position);
					}
					numberPhotos2--;
					if (numberPhotos2 == 0)
						isNewDossier = true;
					adapterPhoto_2.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_3:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicThree != null && listPicThree.size() >= 2) {
						listPicThree.remove(position);
					}
					numberPhotos3--;
					if (numberPhotos3 == 0)
						isNewDossier = true;
					adapterPhoto_3.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_4:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicFour != null && listPicFour.size() >= 2) {
						listPicFour.remove(position);
					}
					numberPhotos4--;
					if (numberPhotos4 == 0)
						isNewDossier = true;
					adapterPhoto_4.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_5:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicFive != null && listPicFive.size() >= 2) {
						listPicFive.remove(position);
					}
					numberPhotos5--;
					if (numberPhotos5 == 0)
						isNewDossier = true;
					adapterPhoto_5.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_6:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicSix != null && listPicSix.size() >= 2) {
						listPicSix.remove(position);
						if (numberPhotos6 == 3)
							listPicSix.add(item);
					}
					numberPhotos6--;
					if (numberPhotos6 == 0)
						isNewDossier = true;
					adapterPhoto_6.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_7:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicSeven != null && listPicSeven.size() >= 2) {
						listPicSeven.remove(position);
					}
					numberPhotos7--;
					if (numberPhotos7 == 0)
						isNewDossier = true;
					adapterPhoto_7.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_8:
			Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listPicEight != null && listPicEight.size() >= 2) {
						listPicEight.remove(position);
					}
					numberPhotos8--;
					if (numberPhotos8 == 0)
						isNewDossier = true;
					adapterPhoto_8.notifyDataSetChanged();
				}
			});
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 88888 carries a text message that is shown as a toast and ends the progress dialog.
			case 88888:
				Sys.showToast((String) msg.obj);
				hideProgress();
				break;
			// 上传返回结果
			case 98880:
				// 98880 carries the server's JSON reply to the upload.
				String messageStr = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(messageStr);
					// A code of "0" returns result 2 to the caller and closes the screen; any
					// other code, or unparsable JSON, shows a failure toast and keeps the entered
					// data.
					if (json.getString("code").equals("0")) {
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
			default:
				break;
			}
		}
	};

	@Override
	public void showDetailsPhoto(String imageName, List<ImageId> list) {
	}

	@Override
	public void writeContent(Db_AOnlineapproval b) {
		// Replaces the aliased record with the fragment's object, so the fields getData sets later
		// go onto that object.
		writedata = b;
		online_write.setText("在线填写");
		Sys.showToast("在线填写完成");
		frame_online.setVisibility(View.GONE);
		ghj_title.setText("申报材料");
		rightTv.setText("填表说明");
		// Back once again asks for confirmation, because the form frame is closed at this point.
		ghj_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(v);

			}
		});

	}

	/**
	 * Confirms before leaving. Confirming finishes without setResult, so the caller gets no
	 * success result.
	 */
	public void showAlertDialog(View v) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("返回将导致你所填写的信息丢失");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确定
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

	private void downloadImages() {
		// path is only set when storage is mounted, and it uses the same folder that the response
		// handler checked names against.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			path = sd + SAVED_IMAGE_DIR_PATH_2;
		}
		downloadService = new DownLoadService(path, picMessageList,
				new DownLoadService.DownloadStateListener() {
					@Override
					public void onFinish() {
						// onFinish may arrive off the UI thread, so the grid refresh is posted to
						// mHandlers.
						mHandlers.post(mRunnable);
					}

					@Override
					public void onFailed() {

					}
				});
		downloadService.startDownload();
	}

	/**
	 * Runs refreshAdapter on the main thread after all downloads finish.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			refreshAdapter();
		}
	};

	/**
	 * Rebuilds each downloaded file's local path and adds it to the grid that its name marks.
	 */
	private void refreshAdapter() {
		String state = Environment.getExternalStorageState();
		String out_file_path = "";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			out_file_path = sd + SAVED_IMAGE_DIR_PATH_2;
		}
		for (Db_picMessage picMessage : picMessageList) {
			int type = 0;
			// Matches the templateid_purename naming that the response handler checked and the
			// download folder uses.
			String imagePath = out_file_path + picMessage.getTemplateid() + "_"
					+ picMessage.getPurename();
			// The first match wins, and the MATER_TWO cases also need the a$, b$ or c$ marker. A
			// name matching none stays type 0, which addListImage ignores.
			if (imagePath.contains(MATER_ONE)) {
				type = 1;
			} else if (imagePath.contains(MATER_TWO)
					&& imagePath.contains("a$")) {
				type = 2;
			} else if (imagePath.contains(MATER_TWO)
					&& imagePath.contains("b$")) {
				type = 3;
			} else if (imagePath.contains(MATER_TWO)
					&& imagePath.contains("c$")) {
				type = 4;
			} else if (imagePath.contains(MATER_FIVE)) {
				type = 5;
			} else if (imagePath.contains(MATER_SIX)) {
				type = 6;
			} else if (imagePath.contains(MATER_SEVEN)) {
				type = 7;
			} else if (imagePath.contains(MATER_EIGHT)) {
				type = 8;
			}
			addListImage(imagePath, type);
		}
		// Closes the progress dialog that requestData opened.
		hideProgress();
	}

	/**
	 * Places an existing file into a list the same way showPhotos does, but without rescaling.
	 * These photos count toward the three-photo cap of lists 1 and 6.
	 */
	public void addListImage(String capturePath, int type) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String times = dateFormat.format(date);

		ImageItem imageItem = new ImageItem();
		imageItem.setImageName(capturePath);

		switch (type) {
		case TYPE_1:
			numberPhotos1++;
			if (listPicOne != null && listPicOne.size() >= 1) {
				listPicOne.remove(listPicOne.size() - 1);
				listPicOne.add(imageItem);
				if (numberPhotos1 >= 0 && numberPhotos1 < 3)
					listPicOne.add(item);
			}
			adapterPhoto_1.notifyDataSetChanged();
			break;
		case TYPE_2:
			numberPhotos2++;
			if (listPicTwo != null && listPicTwo.size() >= 1) {
				listPicTwo.remove(listPicTwo.size() - 1);
				listPicTwo.add(imageItem);
				if (numberPhotos2 >= 0)
					listPicTwo.add(item);
			}
			adapterPhoto_2.notifyDataSetChanged();
			break;
		case TYPE_3:
			numberPhotos3++;
			if (listPicThree != null && listPicThree.size() >= 1) {
				listPicThree.remove(listPicThree.size() - 1);
				listPicThree.add(imageItem);
				if (numberPhotos3 >= 0)
					listPicThree.add(item);
			}
			adapterPhoto_3.notifyDataSetChanged();
			break;
		case TYPE_4:
			numberPhotos4++;
			if (listPicFour != null && listPicFour.size() >= 1) {
				listPicFour.remove(listPicFour.size() - 1);
				listPicFour.add(imageItem);
				if (numberPhotos4 >= 0)
					listPicFour.add(item);
			}
			adapterPhoto_4.notifyDataSetChanged();
			break;
		case TYPE_5:
			numberPhotos5++;
			if (listPicFive != null && listPicFive.size() >= 1) {
				listPicFive.remove(listPicFive.size() - 1);
				listPicFive.add(imageItem);
				if (numberPhotos5 >= 0)
					listPicFive.add(item);
			}
			adapterPhoto_5.notifyDataSetChanged();
			break;
		case TYPE_6:
			numberPhotos6++;
			if (listPicSix != null && listPicSix.size() >= 1) {
				listPicSix.remove(listPicSix.size() - 1);
				listPicSix.add(imageItem);
				if (numberPhotos6 >= 0 && numberPhotos6 < 3)
					listPicSix.add(item);
			}
			adapterPhoto_6.notifyDataSetChanged();
			break;
		case TYPE_7:
			numberPhotos7++;
			if (listPicSeven != null && listPicSeven.size() >= 1) {
				listPicSeven.remove(listPicSeven.size() - 1);
				listPicSeven.add(imageItem);
				if (numberPhotos7 >= 0)
					listPicSeven.add(item);
			}
			adapterPhoto_7.notifyDataSetChanged();
			break;
		case TYPE_8:
			numberPhotos8++;
			if (listPicEight != null && listPicEight.size() >= 1) {
				listPicEight.remove(listPicEight.size() - 1);
				listPicEight.add(imageItem);
				if (numberPhotos8 >= 0)
					listPicEight.add(item);
			}
			adapterPhoto_8.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}

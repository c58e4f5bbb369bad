/*
 * Lets a user report progress on a project. On start it fetches the projects open for reporting
 * using the saved token, then fills a project picker and shows the chosen project's process,
 * address and admin contact. Photos from the camera or the gallery go through the shared
 * capturePath and are downscaled and re-encoded in place. They are kept in photoList ahead of a
 * trailing placeholder, up to six. Submitting checks the text and photos, then posts a multipart
 * form whose reply arrives through handler. Displayed names are turned back into the ids that get
 * sent only through the name-keyed maps built from the project list.
 */
package com.galsavio.ghj.processReporting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_report;
import com.galsavio.http.HttpFileUp;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.spinner.SpinnerPopWindow;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.GhjType;
import com.galsavio.tool.PhotoTaskTwo;
import com.galsavio.tool.SelectAlbum;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.view.ImageEnlargeView;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程上报
 * @ClassName: IReportActivity 
 */
@SuppressLint("ValidFragment")
public class IReportActivity extends GhjOAActivity implements PhotoGridAdapter.PhotoInterface{

	//拍摄或选取的图片保存目录
	public static  String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";
	/** 项目名称 */
	private TextView ghj_report_projectname;
	private SpinnerPopWindow mSpinerPopWindow;
	private Context mContext;
	private GHJServierPlatformApplication servierApplication;
	private MyGridAdapter mAdapter;
	private MyGridAdapter mVideoAdapter;
	private TextView ghj_report_process; //项目流程
	private TextView projectAddress; //项目地址 
	private TextView officePerson; //项目负责人姓名
	private TextView phone; //项目负责人电话
	private EditText ghj_report_wenzihuibao; //文字汇报
	private Button ghj_report_submit;
	/**
	 * Paths for the older MyGridAdapter flow; only PaishePicRequset adds to it, capped at six
	 * entries.
	 */
	private List<String> mList;
	private List<String> videoList;
	private List<Map<String, String>>list; //工程上报的项目Id 和项目名字以及process名字和processId
	private List<Map<String, String>>listProcess; //保存项目名字和process名字
	private TextView text_hint_number;
	private UMOJsonHttpResponseHandler responseHandler;
	//工程上报的项目Id 和projectName名字和processName名字
	private ArrayList<String> projectNames;
	private ArrayList<String> processNames;
	private List<Db_report> reportList;
	/**
	 * Read in initData and sent both with the project list request and as the token part of the
	 * upload.
	 */
	private String token = "";
	// 拍摄的图片保存的路径
	private String capturePath = null;
	/**
	 * Placeholder tile kept as the last element of photoList while there are fewer than six
	 * photos; commit skips items whose image name is "default".
	 */
	private ImageItem defaultItem = new ImageItem();
	/**
	 * Holds real photos followed by defaultItem, so with n photos (n < 6) its size is n + 1, and
	 * with six photos its size is 6.
	 */
	private List<ImageItem> photoList = new ArrayList<ImageItem>();
	private PhotoGridAdapter adapterPhoto = null;
	private GridView photoGird = null;
	/**
	 * Count of real photos in photoList, 0 to 6; showPhotos and removePhoto use it to decide
	 * whether defaultItem must be re-appended.
	 */
	private int numberPhotos = 0;
	private boolean isNewDossier = true; //是否新卷
	private Cursor cursor;
	private int numberTotal = 200;//字数限制
	private int currentNumber = 0;//当前字数
	private String currentContent = "";//当前内容
	private int pic_type = 0;//增加是相册还是照相0是相册 1是照相

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView creates the lists and widgets that the response handler
		// fills, and initHandler must build responseHandler before initData sends the request that
		// uses it.
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_report_fragment);

		servierApplication  = GHJServierPlatformApplication.getInstance();
		initTitle();
		initView();
		initDialog();
		initHandler();
		initData();//联网获取列表
		initPhoto();
	}



	private void initPhoto() {
		// The grid starts with only the placeholder, so photoList.size() < 2 means no photo has
		// been added yet.
		photoList.add(defaultItem);
		adapterPhoto = new PhotoGridAdapter(this, photoList);
		adapterPhoto.setPhotoInterface(this);
		photoGird.setAdapter(adapterPhoto);
	}


	private void initData() {
		SharedPreferences share = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// Falls back to an empty token when the user info was never stored; the server decides
		// what that means.
		token = share.getString("token", "");
		RequestParams params =new RequestParams();
		params.add("token", token);
		UMOHttpService.get(Url.getProcessReport, params, responseHandler);
		dialog_hint.setText("加载中...");
		showProgress();
	}



	private void initHandler() {
		//创建一个JsonHttpResponseHandler对象
		responseHandler = new UMOJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				String url = this.getRequestURI().toString();
				// Reacts only to replies for the project-list request; other URLs served by this
				// handler are ignored here.
				if(url.contains(Url.getProcessReport)){
					try {
						// Code 0 carries the list, 900 means the session was taken over by another
						// device, and any other code means no reportable project.
						int code = response.getInt("code");
						if(code == 0){
							JSONArray arr = response.getJSONArray("list");
							projectNames  = new ArrayList<String>();
							processNames = new ArrayList<String>();
							for (int i = 0; i < arr.length(); i++) {
								Db_report db_report = new Db_report();
								JSONObject obj = arr.getJSONObject(i);
								// A missing key makes getString throw JSONException, which drops
								// the whole load into the network error branch below.
								projectNames.add(Sys.isCheckNull(obj.getString("projectName")));
								processNames.add(Sys.isCheckNull(obj.getString("processName")));
								
								String address = Sys.isCheckNull(obj.getString("address"));
								String adminName = Sys.isCheckNull(obj.getString("adminName"));
								String adminPhone = Sys.isCheckNull(obj.getString("adminPhone"));
								db_report.setAdminName(adminName);
								db_report.setAdminPhone(adminPhone);
								db_report.setProjectName(Sys.isCheckNull(obj.getString("projectName")));
								db_report.setAddress(address);
								reportList.add(db_report);
								// Each row maps projectName to projectId and processName to
								// processId in one map, so getReportId and commit can find either
								// id by its display name; if the two names are equal, the process
								// id overwrites the project id.
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(obj.getString("projectName"), obj.getString("projectId"));
								map.put(obj.getString("processName"), obj.getString("processId"));
								list.add(map);
								// Lets setProcessname turn a selected project name into its
								// process name.
								HashMap<String,String> mapProcess = new HashMap<String, String>();
								mapProcess.put(obj.getString("projectName"), obj.getString("processName"));
								listProcess.add(mapProcess);
							}

							// The first project is preselected. The picker popup and its click
							// listener are created only when at least one project came back, so
							// with an empty list the name view stays inert.
							if (projectNames != null && projectNames.size() > 0) {
								String projectName = projectNames.get(0);
								ghj_report_projectname.setText(projectName);
								setProcessname(projectName);
								projectAddress.setText(reportList.get(0).getAddress());
								officePerson.setText(reportList.get(0).getAdminName());
								phone.setText(reportList.get(0).getAdminPhone());
								ghj_report_projectname.setOnClickListener(clickListener);
								mSpinerPopWindow = new SpinnerPopWindow(IReportActivity.this.getApplicationContext(), projectNames, itemClickListener);
								mSpinerPopWindow.setOnDismissListener(dismissListener);
							}
							hideProgress();

						}else if(code == 900){
							showQuitWindow();
							hideProgress();
						}else{
							Sys.showToast("暂无可上报的项目");
							hideProgress();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Sys.showToast("网络异常，请稍后再试");
						hideProgress();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Sys.showToast("网络异常，请稍后再试");
				hideProgress();
			}
		};
	}


	private void initTitle() {
		//设置标题
		ghj_title.setText(R.string.project_process_report);
		//设置右边按钮显示隐藏
		rightTv.setVisibility(View.GONE);
	}


	private void initView() {
		mList = new ArrayList<String>();
		videoList = new ArrayList<String>();
		list = new ArrayList<Map<String,String>>();
		
		ghj_report_projectname = (TextView) findViewById(R.id.ghj_report_projectname);
		ghj_report_process = (TextView) findViewById(R.id.ghj_report_process);
		projectAddress = (TextView) findViewById(R.id.ghj_report_address_content);
		officePerson = (TextView) findViewById(R.id.office_person);
		phone = (TextView) findViewById(R.id.office_person_phone);
		photoGird = (GridView) findViewById(R.id.photo_grid);
		ghj_report_wenzihuibao = (EditText) findViewById(R.id.ghj_report_wenzihuibao);
		ghj_report_submit = (Button) findViewById(R.id.ghj_report_submit);
		text_hint_number = (TextView) findViewById(R.id.text_hint_number);
		
		ghj_report_submit.setOnClickListener(this);
		
		reportList = new ArrayList<Db_report>();
		listProcess = new ArrayList<Map<String,String>>();
		
		ghj_report_wenzihuibao.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: 150 characters set the counter to 150/200; at 201 only a toast is shown
				// and the counter keeps its last value. The text itself is not cut here.
				currentContent = ghj_report_wenzihuibao.getText().toString();
				if(currentContent.length() > numberTotal){
					//超过最大字数限制
					Sys.showToast("您输入的内容已经超过最大限制字数了");
				}else{
					text_hint_number.setText(currentContent.length()+"/"+ numberTotal);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only the submit button is handled here.
		super.onClick(v);
		if(v == ghj_report_submit){
			//上报
			commit();
		}
	}

	/**
	 * 增加图片 获取照片 
	 */
	private void ShowPickDialog() {
		// Album is the default source; ChoiceOnClickListener is the only other writer of pic_type.
		pic_type = 0;
		new AlertDialog.Builder(this).setTitle("添加图片").setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();   
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				// Request code 1 is routed to PicRequst in onActivityResult.
				startActivityForResult(intent, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();  
				getImageFromCamera();
			}
		})
		.show();
	}

	/**
	 * 照相 获取图片
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The millisecond timestamp gives each capture its own file name, and the camera is
			// told through EXTRA_OUTPUT to write the full image there.
			capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// Request code 1041 marks a camera capture in onActivityResult.
			startActivityForResult(getImageByCamera, 1041);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	// 照相 和相册返回处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; an empty or missing file at capturePath is what signals
		// a cancelled capture, and that file is deleted so no empty item is shown.
		if (requestCode == 1041 && capturePath != null) {
			File file = new File(capturePath);
			if (file.length() == 0) {
				file.delete();
				return;
			}else{
				showPhotos();
			}
		}
		// data is null when the gallery pick is cancelled, which PicRequst handles.
		if(requestCode == 1){
			PicRequst(data);
		}
	}


	/**
	 * 拍摄照片后 显示照片
	 */
	private void showPhotos() {
		
		Bitmap preBtm = null;
		Bitmap btm = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The first decode reads only the dimensions, so the scale can be chosen without
			// loading the full bitmap.
			BitmapFactory.decodeFile(capturePath, opts);
			
			// Scale is the longer side divided by 1024, never below 1. Example: 4000x3000 gives
			// 3.906 and a 1024x768 result; 800x600 keeps scale 1 and its size.
			float scale = 1f;
			if (opts.outHeight > opts.outWidth) {
				scale = opts.outHeight / 1024f;
			} else {
				scale = opts.outWidth / 1024f;
			}
			if (scale < 1) {
				scale = 1f;
			}
			
			int newWidth = (int) (opts.outWidth / scale);
			int newHeight = (int) (opts.outHeight / scale);
			btm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(btm);
			Paint paint = new Paint();
			paint.setDither(true);
			opts.inSampleSize = 1;
			opts.inJustDecodeBounds = false;
			// The full image is decoded at full resolution and only then resized to the target
			// size, then drawn onto the RGB_565 canvas bitmap.
			preBtm = BitmapFactory.decodeFile(capturePath, opts);
			if (scale > 1) {

				preBtm = Bitmap.createScaledBitmap(preBtm, newWidth, newHeight, true);
			}
			
			canvas.drawBitmap(preBtm, 0, 0, paint);
			// The source bitmap is no longer needed once drawn, so its memory is released before
			// the JPEG is written.
			if(preBtm != null && !preBtm.isRecycled()){
				preBtm.recycle();
				System.gc();
			}
			// The re-encoded image overwrites the file at capturePath in place. After any exception
			// no item is added.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(capturePath));
			// Quality is 100/scale capped at 80. Example: scale 1 gives 80, and scale 3.906 gives
			// 25.
			int quaility = (int) (100f / scale > 80 ? 80f : (100f / scale));
			btm.compress(Bitmap.CompressFormat.JPEG, quaility, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			return;
		}
		
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String imageTime = dateFormat.format(date);
		ImageItem imageItem = new ImageItem(imageTime, Sys.convertToBtm(capturePath), capturePath);
		// The last element, the placeholder, is replaced by the new photo, and the placeholder is
		// put back only while fewer than six photos exist. Example: after the sixth photo
		// numberPhotos is 6 and no placeholder remains.
		numberPhotos++;
		if (null != photoList) {
			if (photoList.size() >= 1) {
				photoList.remove(photoList.size() - 1);
				photoList.add(imageItem);
				if (numberPhotos >= 0 && numberPhotos < 6){
					photoList.add(defaultItem);
				}
			}
		}
		adapterPhoto.notifyDataSetChanged();
	}

	/**
	 * 相册返回处理事件
	 */
	private void PicRequst(Intent data) {
		if(data != null){
			Uri uri;
			String[] proj = {android.provider.MediaStore.Images.Media.DATA};
			uri = data.getData();
			if(uri != null){
				// Resolves the content URI to a file path so it can be copied.
				String path = SelectAlbum.getImageAbsolutePath(IReportActivity.this,uri);
				
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
					String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
					File dir = new File(out_file_path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The picked image is copied to a new timestamped file because showPhotos
					// overwrites capturePath in place; the gallery original is left untouched.
					capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
					return;
				}
				
				Sys.copyFile(path, capturePath);
				showPhotos();
			}
		}
	}

	/**
	 * 拍摄照片后进行 处理
	 * @param data
	 */
	private void PaishePicRequset(Intent data) {
		// Processes the captured file, then adds it to mList if fewer than six paths are held.
		// capturePath is cleared once the file exists, and any exception is ignored.
		PhotoTaskTwo photoTaskTwo = new PhotoTaskTwo(IReportActivity.this);
		photoTaskTwo.DealPhoto(capturePath);
		try {
			File files = new File(capturePath);
			if (files.exists()) {
				if (mList.size() < 6) {
					mList.add(capturePath);
					mAdapter.refresh(mList);
				} else {
					Toast.makeText(getApplicationContext(), "已达到最大数量", Toast.LENGTH_SHORT).show();
				}
				capturePath = null;
			} else {
				Toast.makeText(getApplicationContext(), "没有拍摄任何图片", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * 实现类，响应图片点击事件
	 */
	class MyItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Opens the enlarged view for the path at the tapped position in mList.
			Intent intent = new Intent(mContext, ImageEnlargeView.class);
			intent.putExtra("picPath", mList.get(position));
			startActivity(intent);
		}
	}

	/**
	 * 实现类，图片长按事件
	 */
	class MyItemOnLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
			// The delete action sits on the negative button. Returning true consumes the long
			// press so no regular item click follows.
			new AlertDialog.Builder(IReportActivity.this.getApplicationContext())
			.setTitle("您真的要删除图片吗？")
			.setNegativeButton("删除", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			})
			.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).show();
			return true;
		}

	}

	// 监听处理 判断是否选择的是拍照图片
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {

		private int which = 0;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stores the chosen dialog index as pic_type, where 0 is album and 1 is camera.
			this.which = which;
			pic_type = which;
		}
	}


	/**
	 * Receives the upload outcome from HttpFileUp, to which commit passes this handler.
	 */
	Handler handler= new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 88888 carries is a message string that is shown as-is. The progress dialog is
			// hidden either way.
			case 88888:
				Sys.showToast((String) msg.obj);
				hideProgress();
				break;
			case 98880:
				// getString also turns a numeric code into text, so both 0 and "0" count as
				// success; on success the result code tells the caller a report was sent before
				// the activity closes.
				String messageStr = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(messageStr);
					String msgContent = json.getString("code");
					if(msgContent.equals("0")){
						hideProgress();
						Sys.showToast("上报成功");
						setResult(GhjType.SHANGBAORESPONSE.intValue());
						finish();
					}else{
						Sys.showToast("上报失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Sys.showToast("上报失败");
				}
				// Runs on both the success and failure paths, so the progress dialog is always
				// dismissed.
				hideProgress();
				break;

			default:
				break;
			}
		};

		// Resets the text and leaves only the placeholder in the photo grid.
		private void cleanUI() {
			ghj_report_wenzihuibao.setText("");
			if(photoList != null && photoList.size() > 0){
				photoList.clear();
				photoList.add(defaultItem);
				adapterPhoto.notifyDataSetChanged();
			}
		};

	};

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		// 在dismiss中恢复箭头图标
		@Override
		public void onDismiss() {
			setTextImage(R.drawable.icon_down);
		}
	};

	// 选择列表框
	private  AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		/*
		 * 处理item的点击事件，parent参数为发生事件的ListView，view参数为点击的item，position参数为点击的item的位置，
		 * id为点击的item的id
		 */

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// 处理item的点击事件
			mSpinerPopWindow.dismiss();

			// Everything is looked up by the selected name. If names repeat, setProcessname and
			// setOfficePerson keep the last match.
			String str = projectNames.get(pos);
			ghj_report_projectname.setText(str);
			setProcessname(str);
			setOfficePerson(str);
		}
	};

	// 点击箭头触发的点击时事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// 处理箭头的点击事件
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ghj_report_projectname:
				//下拉框宽度与项目名称一致
				mSpinerPopWindow.setWidth(ghj_report_projectname.getWidth());
				mSpinerPopWindow.showAsDropDown(ghj_report_projectname);
				setTextImage(R.drawable.icon_up);
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void takePhoto() {
		// Checks that external storage is present and has free space before offering the source
		// dialog, since both sources write into that storage.
		if(!GhjTool.existSDCard()){
			Sys.showToast(getString(R.string.warn_sd_disable));
		}else if (!GhjTool.getSDFreeSize()){
			Sys.showToast(getString(R.string.warn_sd_size_low));
		}else {
			ShowPickDialog();
			
		}
	}

	@Override
	public void removePhoto(final int position) {
		Sys.showDialog(this, "是否删除?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes an item only while at least one photo plus another element exist. If six
				// photos were held, there was no placeholder, so it is re-added. Example: removing
				// one of six leaves five photos plus the placeholder, and numberPhotos becomes 5.
				if (photoList != null && photoList.size() >= 2) {
					photoList.remove(position);
					if (numberPhotos == 6)
						photoList.add(defaultItem);
				}
				numberPhotos--;
				if (numberPhotos == 0) {
					isNewDossier = true;
				}
				adapterPhoto.notifyDataSetChanged();
			}
		});
	}
	@SuppressLint("SimpleDateFormat") 
	private String getPhotoFileName(){
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMAGE is literal text, so names read IMAGE_ followed by the date and time
		// digits and .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMAGE'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";

	}
	@Override
	public void showDetailsPhoto(String viewName, List<ImageId> list) {

	}
	private void commit() {
		String projectName = ghj_report_projectname.getText().toString();//显示的项目名
		// The project id comes from the first map holding the displayed name as a key. The process
		// id comes from the last map containing that project name, read under the displayed
		// process name.
		String projectId = getReportId(projectName);//项目Id
		String processName = ghj_report_process.getText().toString();//process名
		String processId = "";//所选项目的process id
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).containsKey(projectName)) {
				processId = Sys.isCheckNull(list.get(i).get(processName));
			}
		}
		String detail = ghj_report_wenzihuibao.getText().toString();//文字汇报内容

		// Checks run in this order: emoji, at least one real photo (more than just the
		// placeholder), then non-empty text. The 200-character limit is not enforced at this step.
		if (GhjTool.containsEmoji(detail)) {
			Sys.showToast("不支持表情");
		}else{
			if(photoList.size() < 2){
				Sys.showToast("请拍摄至少一张图片");
			}else{
				if(detail.equals("")){
					Sys.showToast("请输入文字汇报内容");
				}else{
					MultipartEntity mulEctity = new MultipartEntity();
					StringBody projectStr;
					try {
						projectStr = new StringBody(Sys.isCheckNull(projectId),Charset.forName("UTF-8"));
						StringBody processIdStr = new StringBody(Sys.isCheckNull(processId),Charset.forName("UTF-8"));
						StringBody tokenStr = new StringBody(Sys.isCheckNull(token),Charset.forName("UTF-8"));
						StringBody taskConStr = new StringBody(Sys.isCheckNull(detail),Charset.forName("UTF-8"));
						mulEctity.addPart("token", tokenStr);
						mulEctity.addPart("projectId", projectStr);
						mulEctity.addPart("processId", processIdStr);
						mulEctity.addPart("details", taskConStr);
						// Parts are named image1, image2 and so on by list position, and the
						// placeholder is skipped. Example: two photos and a placeholder produce
						// image1 and image2.
						for (int i = 0; i < photoList.size(); i++) {
							int j = i+1;
							String fileName = photoList.get(i).getImageName();
							if(fileName.equals("default")){

							}else{
								File file = new File(fileName);
								FileBody fileBody = new FileBody(file);
								mulEctity.addPart("image"+j, fileBody);
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						dialog_hint.setText("上报中...");
						showProgress();
					// The reply is handled in handler under what 98880; an exception here only
					// hides the dialog and shows a failure toast.
					HttpFileUp.fileuploadpost(Url.BaseUrlIP+Url.commitProcessReport, mulEctity, handler);
					} catch (Exception e) {
						e.printStackTrace();
						hideProgress();
						Sys.showToast("上报失败");
					}
				}
			}
		}
	}
	/**
	 * 根据所选项目名获取项目Id
	 * @param key
	 * @return
	 */
	public String getReportId(String key){
		// Returns the first non-empty value found under the key, or an empty string when no map
		// holds it.
		String Id = "";
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			Id = Sys.isCheckNull(map.get(key));
			if(!Id.equals("")){
				return Id;
			}
		}
		return Id;
	}
	private void setTextImage(int resId) {
		Drawable drawable= getResources().getDrawable(resId);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set to its
		// size or the arrow would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		ghj_report_projectname.setCompoundDrawables(null, null, drawable, null);
	}
	/**
	 * 根据项目名显示项目运作流程
	 * @param projectName
	 */
	private void setProcessname(String projectName) {

		// Does not stop at the first hit, so the last matching map sets the text; with no match
		// the process view keeps its old text.
		for (int i = 0; i < listProcess.size(); i++) {
			Map<String, String> map = listProcess.get(i);
			String processname = Sys.isCheckNull(map.get(projectName));
			if(!processname.equals("")){
				ghj_report_process.setText(processname);
			}
		}
	};
	
	/**
	 * 根据所选项目名称显示项目地址，项目负责人，项目负责人电话
	 * @param projectName
	 */
	private void setOfficePerson(String projectName) {

		// Each matching record overwrites the address and contact fields, so the last match wins.
		for (int i = 0; i < reportList.size(); i++) {
			if(projectName.equals(reportList.get(i).getProjectName())){
				officePerson.setText(reportList.get(i).getAdminName());
				phone.setText(reportList.get(i).getAdminPhone());
				projectAddress.setText(reportList.get(i).getAddress());
			}
		}
	};
	/**
	 * 当成功登录之后，又在别的设备登录，展示窗口，显示重新登录
	 */
	private void showQuitWindow() {
		// Shown for response code 900. Confirming opens the login screen; this activity itself is
		// not finished here.
		new AlertDialog.Builder(this).setTitle("退出").setMessage("您的账号已在其他设备登录,请重新登录").setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(IReportActivity.this,LoginActivity.class);
				startActivity(intent);

			}
		}).show();
	}
}

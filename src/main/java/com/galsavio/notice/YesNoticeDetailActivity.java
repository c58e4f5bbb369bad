/*
 * Shows one public notice passed in through the launching Intent, fetches its start-day or end-day
 * record and image list from the server, and lets the user open any image full-screen. onCreate
 * binds the views, builds the response handler, reads the Intent extras and then sends the
 * request; this order matters because requestData sends publicid, which initData sets. The handler
 * sorts image ids into five category lists, flattens them into mList and fills the ImageViews,
 * storing each id as that view's content description. A click reads the id back, finds its
 * position in mList and opens ShowPhotoActivity at that page.
 */
package com.galsavio.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.domain.Db_notice;
import com.galsavio.ghj.processReporting.ImageId;
import com.galsavio.ghj.processReporting.ShowPhotoActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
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

public class YesNoticeDetailActivity extends GhjOAActivity {

	/**
	 * The value "1" selects the start-day record; any other value selects the end-day record.
	 */
	private String type = "";
	private Db_notice notice;
	/**
	 * Record id sent with the request; initData must set it before requestData runs.
	 */
	private String publicid = "";
	private UMOJsonHttpResponseHandler responseHandler;
	private TextView construction_unit;
	private TextView notice_projectName;
	private TextView notice_officePerson;
	private ImageView social_pic_1;
	private ImageView social_pic_2;
	private ImageView site1_pic_1;
	private ImageView site1_pic_2;
	private ImageView site2_pic_1;
	private ImageView site2_pic_2;
	private ImageView net_pic;
	private ImageView paper_pic;
	private GHJServierPlatformApplication servierApplication;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Image ids for categories 1 to 5, taken from the server's "type" field and kept in response
	 * order.
	 */
	private List<String> picList_1 = new ArrayList<String>();
	private List<String> picList_2 = new ArrayList<String>();
	private List<String> picList_3 = new ArrayList<String>();
	private List<String> picList_4 = new ArrayList<String>();
	private List<String> picList_5 = new ArrayList<String>();//公示要求截图
	/**
	 * All ids in category order 1 to 5, passed to ShowPhotoActivity; an id's index in this list is
	 * its page number there.
	 */
	private List<ImageId> mList = new ArrayList<ImageId>();
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.yes_notice_detail);
		imageLoader = ImageLoader.getInstance();
		servierApplication = GHJServierPlatformApplication.getInstance();
		initViews();
		initHandler();
		initData();
		requestData();
	}
	
	private void requestData() {
		RequestParams params = new RequestParams();
		// The single request parameter; the result arrives through responseHandler's onSuccess or
		// onFailure.
		params.add("publicid", publicid);
		UMOHttpService.get(Url.noticeGetItem, params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// Code 0 means success; any other code shows http_error and leaves every list
					// empty, so no image is drawn.
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject obj = response.getJSONObject("obj");
						String agentName = obj.getString("username");
						notice_officePerson.setText(agentName);
						
						JSONArray arr = response.getJSONArray("list");
						if (arr != null && arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objImage = arr.getJSONObject(i);
								// Types outside 1 to 5 fall to the default branch, and their ids
								// are dropped.
								int type = Integer.parseInt(objImage.getString("type"));
								String imageId = objImage.getString("imageId");
								switch (type) {
								case 1:
									picList_1.add(imageId);
									break;
								case 2:
									picList_2.add(imageId);
									break;
								case 3:
									picList_3.add(imageId);
									break;
								case 4:
									picList_4.add(imageId);
									break;
								case 5:
									picList_5.add(imageId);
									break;
								default:
									break;
								}
							}
						}
						
						// Runs only after all five lists are filled, so mList follows category
						// order rather than response order.
						getImageId();
					} else {
						Sys.showToast(R.string.http_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Sys.showToast(R.string.data_error);
				}
				
				//显示图片
				showImage();
				// Hidden whether or not parsing succeeded; the showImage call above also runs in
				// every case and draws whatever ids were collected before a JSONException.
				YesNoticeDetailActivity.this.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On a network failure no lists are filled, so the image views stay empty and
				// clicks on them do nothing.
				YesNoticeDetailActivity.this.hideProgress();
				Sys.showToast(R.string.http_error);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		};
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		type = bundle.getString("type");//1-起始日   其他-结束日
		notice = (Db_notice) bundle.getSerializable("notice");
		// Both branches below overwrite this value, so the id sent is the notice's start or end
		// public id, not its own id.
		publicid = Sys.isCheckNullTrim(notice.getId());
		
		if (type.equals("1")) {
			ghj_title.setText("公示详情(起始日)");
			publicid = notice.getStartpublicid();
		} else {
			ghj_title.setText("公示详情(结束日)");
			publicid = notice.getEndpublicid();
		}
		
		// Fields that come from the passed notice are shown at once; the office person is filled
		// in only after the response arrives.
		construction_unit.setText(notice.getResidentialName());
		notice_projectName.setText(notice.getProjectName());
	}

	private void initViews() {
		construction_unit = (TextView) findViewById(R.id.construction_unit);
		notice_projectName = (TextView) findViewById(R.id.notice_projectName);
		notice_officePerson = (TextView) findViewById(R.id.notice_officePerson);
		social_pic_1 = (ImageView) findViewById(R.id.social_pic_1);
		social_pic_2 = (ImageView) findViewById(R.id.social_pic_2);
		site1_pic_1 = (ImageView) findViewById(R.id.site1_pic_1);
		site1_pic_2 = (ImageView) findViewById(R.id.site1_pic_2);
		site2_pic_1 = (ImageView) findViewById(R.id.site2_pic_1);
		site2_pic_2 = (ImageView) findViewById(R.id.site2_pic_2);
		net_pic = (ImageView) findViewById(R.id.net_pic);
		paper_pic = (ImageView) findViewById(R.id.paper_pic);
		
		// Every image view reports clicks to this activity's onClick override below.
		social_pic_1.setOnClickListener(this);
		social_pic_2.setOnClickListener(this);
		site1_pic_1.setOnClickListener(this);
		site1_pic_2.setOnClickListener(this);
		site2_pic_1.setOnClickListener(this);
		site2_pic_2.setOnClickListener(this);
		net_pic.setOnClickListener(this);
		paper_pic.setOnClickListener(this);
	}
	
	/**显示图片*/
	private void showImage() {
		
		//社会公示
		if (picList_1.size() == 1) {
			// Categories 1 to 3 each have two slots, and categories 4 and 5 have one. Only a list
			// size that exactly matches a branch gets drawn. For example, three category-1 ids
			// match neither branch, so both social views stay blank.
			downLoadImage(picList_1.get(0), social_pic_1);
			// The image id is stored as the content description so onClick can find it later;
			// views that get no id keep a null description.
			social_pic_1.setContentDescription(picList_1.get(0));
		} else if (picList_1.size() == 2) {
			downLoadImage(picList_1.get(0), social_pic_1);
			social_pic_1.setContentDescription(picList_1.get(0));
			downLoadImage(picList_1.get(1), social_pic_2);
			social_pic_2.setContentDescription(picList_1.get(1));
		}
		
		//现场广告1
		if (picList_2.size() == 1) {
			downLoadImage(picList_2.get(0), site1_pic_1);
			site1_pic_1.setContentDescription(picList_2.get(0));
		} else if (picList_2.size() == 2) {
			downLoadImage(picList_2.get(0), site1_pic_1);
			site1_pic_1.setContentDescription(picList_2.get(0));
			
			downLoadImage(picList_2.get(1), site1_pic_2);
			site1_pic_2.setContentDescription(picList_2.get(1));
		}
		
		//现场广告2
		if (picList_3.size() == 1) {
			downLoadImage(picList_3.get(0), site2_pic_1);
			site2_pic_1.setContentDescription(picList_3.get(0));
		} else if (picList_3.size() == 2) {
			downLoadImage(picList_3.get(0), site2_pic_1);
			site2_pic_1.setContentDescription(picList_3.get(0));
			
			downLoadImage(picList_3.get(1), site2_pic_2);
			site2_pic_2.setContentDescription(picList_3.get(1));
		}
		
		//网上公示
		if (picList_4.size() == 1) {
			downLoadImage(picList_4.get(0), net_pic);
			net_pic.setContentDescription(picList_4.get(0));
		}
		
		//公式要求
		if (picList_5.size() == 1) {
			downLoadImage(picList_5.get(0), paper_pic);
			paper_pic.setContentDescription(picList_5.get(0));
		}
	}
	
	/**加载图片*/
	private void downLoadImage (String id, ImageView imageView) {
		// The image id is appended to the download path to form the URL.
		String imgUrl = Url.BaseUrlIP + Url.downloadReportImage + id;
		if (Sys.isNotNull(imgUrl)) {
			// The options are rebuilt on each call and stored in the field. While loading, for an
			// empty URI and on failure, nofile_icon is shown. Loaded images are cached in memory
			// and on disk.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nofile_icon)
			.showImageForEmptyUri(R.drawable.nofile_icon)
			.showImageOnFail(R.drawable.nofile_icon)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new BitmapDisplayer() {
				
				@Override
				public Bitmap display(Bitmap bm, ImageView imageView) {
					Matrix matrix = new Matrix();
					int height = bm.getHeight();
					int width = bm.getWidth();
					// With an identity Matrix, createBitmap copies the full bitmap unchanged;
					// FIT_XY then stretches it to the view's bounds.
					bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
							true);
					imageView.setImageBitmap(bm);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					return null;
				}
			}).build();
			
			imageLoader.displayImage(imgUrl, imageView, options, null);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A view with a null description had no image assigned, so the click is ignored.
		if (v == social_pic_1 && social_pic_1.getContentDescription() != null) {
			initPopwindow(v, social_pic_1.getContentDescription().toString());
		} else if (v == social_pic_2 && social_pic_2.getContentDescription() != null) {
			initPopwindow(v, social_pic_2.getContentDescription().toString());
		} else if (v == site1_pic_1 && site1_pic_1.getContentDescription() != null) {
			initPopwindow(v, site1_pic_1.getContentDescription().toString());
		} else if (v == site1_pic_2 && site1_pic_2.getContentDescription() != null) {
			initPopwindow(v, site1_pic_2.getContentDescription().toString());
		} else if (v == site2_pic_1 && site2_pic_1.getContentDescription() != null) {
			initPopwindow(v, site2_pic_1.getContentDescription().toString());
		} else if (v == site2_pic_2 && site2_pic_2.getContentDescription() != null) {
			initPopwindow(v, site2_pic_2.getContentDescription().toString());
		} else if (v == net_pic && net_pic.getContentDescription() != null) {
			initPopwindow(v, net_pic.getContentDescription().toString());
		} else if (v == paper_pic && paper_pic.getContentDescription() != null) {
			initPopwindow(v, paper_pic.getContentDescription().toString());
		} 
	}
	
	/**查看大图*/
	private void initPopwindow(View view, String contentDes) {
		// The id is turned into a page index within mList, which holds every category, so the
		// viewer can page through all images.
		int page = getIndex(contentDes);
		
		Intent intent = new Intent(this, ShowPhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		// The cast holds because mList is created as an ArrayList, and ArrayList is Serializable
		// for the bundle.
		bundle.putSerializable("imagelist", (ArrayList<ImageId>)mList);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	/**初始化集合*/
	private void getImageId() {
		// The loop order sets the page numbers. For example, with two category-1 ids and one
		// category-2 id, the category-2 image is page 2.
		for (String str : picList_1) {
			ImageId imageId = new ImageId();
			imageId.setId(str);
			mList.add(imageId);
		}
		for (String str : picList_2) {
			ImageId imageId = new ImageId();
			imageId.setId(str);
			mList.add(imageId);
		}
		for (String str : picList_3) {
			ImageId imageId = new ImageId();
			imageId.setId(str);
			mList.add(imageId);
		}
		for (String str : picList_4) {
			ImageId imageId = new ImageId();
			imageId.setId(str);
			mList.add(imageId);
		}
		if (picList_5 != null && picList_5.size() > 0) {
			for (String str : picList_5) {
				ImageId imageId = new ImageId();
				imageId.setId(str);
				mList.add(imageId);
			}
		}
	}
	
	/**获取点击图片的下标*/
	private int getIndex(String contentDes) {
		// Returns the last matching index, or 0 when the id is not found; a duplicate id therefore
		// opens at its later position.
		int page = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (contentDes.equals(mList.get(i).getId())) {
				page = i;
			}
		}
		return page;
	}

	/**在其他设备登录对话框*/
	private void showQuitWindow() {
		// Tells the user the account was logged in on another device; OK dismisses the dialog and
		// starts LoginActivity without finishing this activity.
		new AlertDialog.Builder(this).setTitle("退出")
		.setMessage("您的账号已在其他设备登录,请重新登录")
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(YesNoticeDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				
			}
		}).show();
	}
	
}

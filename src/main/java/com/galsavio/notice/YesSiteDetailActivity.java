/*
 * Shows one notice's site record. It reads a type code and a Db_notice from the launching intent,
 * picks the matching public id, fetches that item from the server, and fills three text fields and
 * up to eight image slots. The response handler sorts image ids into five lists by their type
 * number. getImageId then joins those lists into mList, and showImage loads each id into its slot
 * and stores the id as the slot's content description. Tapping a filled slot finds that id's
 * position in mList and opens ShowPhotoActivity at that page, passing the whole list.
 */
package com.galsavio.notice;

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
import com.galsavio.ghj.domain.Db_notice;
import com.galsavio.ghj.processReporting.ImageId;
import com.galsavio.ghj.processReporting.ShowPhotoActivity;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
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

public class YesSiteDetailActivity extends GhjOAActivity {

	private static final String TIME_ONE = "时间一";
	private static final String TIME_TWO = "时间二";

	private String type = ""; // 3为时间一，4为时间二

	// UI **************************************************************
	private TextView construction_unit, notice_projectName, notice_officePerson;
	private ImageView social_pic_1, social_pic_2, // 社会责任
			site1_pic_1, site1_pic_2, // 时间一
			site2_pic_1, site2_pic_2, // 时间二
			net_pic, // 网上占道申请图片
			paper_pic; // 纸质图片

	private UMOJsonHttpResponseHandler responseHandler;
	private String publicid = "";

	private Db_notice notice;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private PopupWindow popupWindow;
	/**
	 * Image ids bucketed by the response's type number 1 to 5; showImage reads at most two ids
	 * from each of the first three lists and one from each of the last two.
	 */
	private List<String> picList_1 = new ArrayList<String>();
	private List<String> picList_2 = new ArrayList<String>();
	private List<String> picList_3 = new ArrayList<String>();
	private List<String> picList_4 = new ArrayList<String>();
	private List<String> picList_5 = new ArrayList<String>();
	/**
	 * Every image id from picList_1 to picList_5, in that order; it is handed whole to
	 * ShowPhotoActivity, and getIndex turns a tapped id into a page number within it.
	 */
	private List<ImageId> mList = new ArrayList<ImageId>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.yes_site_detail);

		imageLoader = ImageLoader.getInstance();

		// The order matters: views must exist before initData writes the notice's names into them,
		// and responseHandler must be built before requestData hands it to the HTTP call.
		initViews();
		initHandler();
		initData();
		requestData();
	}

	private void requestData() {
		// The progress dialog opened here is closed in both onSuccess and onFailure.
		this.dialog_hint.setText(R.string.loading);
		this.showProgress();
		RequestParams params = new RequestParams();
		// publicid is still empty if the intent's type was neither "3" nor "4"; the request is
		// sent anyway.
		params.add("publicid", this.publicid);
		UMOHttpService.get(Url.noticeGetItem, params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// A code of 0 means the item was found; any other code only shows a toast,
					// leaving every list empty so no slot gets an image.
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject objFingerperson = response
								.getJSONObject("obj");
						String username = objFingerperson
								.getString("username");
						notice_officePerson.setText(username);
						JSONArray arr = response.getJSONArray("list");
						if (arr != null && arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objImage = arr.getJSONObject(i);
								// The type arrives as a string and is parsed to an int; values
								// outside 1 to 5 are dropped, so those images reach no slot and
								// are not in mList.
								int type = Integer.parseInt(objImage
										.getString("type"));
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
						// mList is built only after every entry is sorted, so its order is all of
						// picList_1, then picList_2 to picList_5, the order getIndex relies on.
						getImageId();
					} else {
						Sys.showToast(R.string.http_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An exception here is always thrown before the getImageId call at the end of
					// the try, so calling it again here cannot add ids twice; the ids sorted
					// before the bad entry still reach mList and stay tappable.
					getImageId();
					Sys.showToast(R.string.data_error);
				}
				// Runs on every success path, including a non-zero code, so the progress dialog is
				// always dismissed after the images are requested.
				showImage();
				hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideProgress();
				Sys.showToast(R.string.http_error);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		};
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		this.type = bundle.getString("type");
		this.notice = (Db_notice) bundle.getSerializable("notice");
		// Only "3" and "4" select a title and a public id; any other value leaves the base title
		// unchanged and publicid empty.
		if (this.type.equals("3")) {
			this.ghj_title.setText(TIME_ONE);
			publicid = notice.getSceneonepublicid();
		} else if (this.type.equals("4")) {
			this.ghj_title.setText(TIME_TWO);
			publicid = notice.getScenetwopublicid();
		}
		this.construction_unit.setText(notice.getResidentialName());
		this.notice_projectName.setText(notice.getProjectName());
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

		social_pic_1.setOnClickListener(this);
		social_pic_2.setOnClickListener(this);
		site1_pic_1.setOnClickListener(this);
		site1_pic_2.setOnClickListener(this);
		site2_pic_1.setOnClickListener(this);
		site2_pic_2.setOnClickListener(this);
		net_pic.setOnClickListener(this);
		paper_pic.setOnClickListener(this);
	}

	private void showImage() {
		// 显示社会责任书
		if (picList_1.size() == 1) {
			downLoadImage(picList_1.get(0), social_pic_1);
			// The content description carries the image id; onClick reads it back, and getIndex
			// matches it against mList to choose the start page.
			social_pic_1.setContentDescription(picList_1.get(0));
		} else if (picList_1.size() == 2) {
			downLoadImage(picList_1.get(0), social_pic_1);
			social_pic_1.setContentDescription(picList_1.get(0));
			downLoadImage(picList_1.get(1), social_pic_2);
			social_pic_2.setContentDescription(picList_1.get(1));
		}
		// 显示时间一
		if (picList_2.size() == 1) {
			downLoadImage(picList_2.get(0), site1_pic_1);
			site1_pic_1.setContentDescription(picList_2.get(0));
		} else if (picList_2.size() == 2) {
			downLoadImage(picList_2.get(0), site1_pic_1);
			site1_pic_1.setContentDescription(picList_2.get(0));
			downLoadImage(picList_2.get(1), site1_pic_2);
			site1_pic_2.setContentDescription(picList_2.get(1));
		}
		// 显示时间二
		if (picList_3.size() == 1) {
			downLoadImage(picList_3.get(0), site2_pic_1);
			site2_pic_1.setContentDescription(picList_3.get(0));
		} else if (picList_3.size() == 2) {
			downLoadImage(picList_3.get(0), site2_pic_1);
			site2_pic_1.setContentDescription(picList_3.get(0));
			downLoadImage(picList_3.get(1), site2_pic_2);
			site2_pic_2.setContentDescription(picList_3.get(1));
		}
		// 显示网上申请
		if (picList_4.size() == 1) {
			downLoadImage(picList_4.get(0), net_pic);
			net_pic.setContentDescription(picList_4.get(0));
		}
		// 显示纸质材料
		if (picList_5.size() == 1) {
			downLoadImage(picList_5.get(0), paper_pic);
			paper_pic.setContentDescription(picList_5.get(0));
		}
	}

	private void downLoadImage(String id, ImageView imageView) {
		// The image URL is the server base, then the download path, then the raw id, with no
		// separator added between them.
		String imgUrl = Url.BaseUrlIP + Url.downloadReportImage + id;
		if (Sys.isNotNull(imgUrl)) {
			// A new options object is built on every call and overwrites the field; each uses the
			// nofile_icon drawable as placeholder, for an empty URI, and on failure, and caches in
			// memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.nofile_icon)
					.showImageForEmptyUri(R.drawable.nofile_icon)
					.showImageOnFail(R.drawable.nofile_icon).cacheInMemory()
					.cacheOnDisc()
					.displayer(new BitmapDisplayer() { // 图片拉伸填满控件
								@Override
								public Bitmap display(Bitmap bm,
										ImageView imageView) {
									// An identity matrix, so createBitmap makes a same-size copy;
									// FIT_XY then stretches that copy to fill the view regardless
									// of aspect ratio.
									Matrix matrix = new Matrix();
									int h = bm.getHeight();
									int w = bm.getWidth();
									Bitmap bitmap = Bitmap.createBitmap(bm, 0,
											0, w, h, matrix, true);
									imageView.setImageBitmap(bitmap);
									imageView
											.setScaleType(ImageView.ScaleType.FIT_XY);
									return null;
								}
							}).build();
			imageLoader.displayImage(imgUrl, imageView, options, null);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// A slot that showImage never filled has no content description, so tapping it does
		// nothing; super.onClick runs first for any views the base activity handles.
		if (view == social_pic_1
				&& social_pic_1.getContentDescription() != null) {
			initPopwindow(view, social_pic_1.getContentDescription().toString());
		} else if (view == social_pic_2
				&& social_pic_2.getContentDescription() != null) {
			initPopwindow(view, social_pic_2.getContentDescription().toString());
		} else if (view == site1_pic_1
				&& site1_pic_1.getContentDescription() != null) {
			initPopwindow(view, site1_pic_1.getContentDescription().toString());
		} else if (view == site1_pic_2
				&& site1_pic_2.getContentDescription() != null) {
			initPopwindow(view, site1_pic_2.getContentDescription().toString());
		} else if (view == site2_pic_1
				&& site2_pic_1.getContentDescription() != null) {
			initPopwindow(view, site2_pic_1.getContentDescription().toString());
		} else if (view == site2_pic_2
				&& site2_pic_2.getContentDescription() != null) {
			initPopwindow(view, site2_pic_2.getContentDescription().toString());
		} else if (view == net_pic && net_pic.getContentDescription() != null) {
			initPopwindow(view, net_pic.getContentDescription().toString());
		} else if (view == paper_pic && paper_pic.getContentDescription() != null) {
			initPopwindow(view, paper_pic.getContentDescription().toString());
		}
	}

	private void initPopwindow(View v, String contentDes) {
		// getIndex returns the position of the last match in mList, or 0 if none; for example,
		// with ids [a, b, c], tapping the slot holding c opens page 2.
		int page = getIndex(contentDes);
		Intent intent = new Intent(this, ShowPhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		// The cast holds because mList is created as an ArrayList and is never reassigned.
		bundle.putSerializable("imagelist", (ArrayList<ImageId>) mList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getImageId() {
		// Appends without clearing mList, so it is called once per response.
		for (String id : picList_1) {
			ImageId imageId = new ImageId();
			imageId.setId(id);
			mList.add(imageId);
		}
		for (String id : picList_2) {
			ImageId imageId = new ImageId();
			imageId.setId(id);
			mList.add(imageId);
		}
		for (String id : picList_3) {
			ImageId imageId = new ImageId();
			imageId.setId(id);
			mList.add(imageId);
		}
		for (String id : picList_4) {
			ImageId imageId = new ImageId();
			imageId.setId(id);
			mList.add(imageId);
		}
		for (String id : picList_5) {
			ImageId imageId = new ImageId();
			imageId.setId(id);
			mList.add(imageId);
		}
	}

	private int getIndex(String contentDes) {
		int page = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (contentDes.equals(mList.get(i).getId())) {
				page = i;
			}
		}
		return page;
	}

}

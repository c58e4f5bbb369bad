/*
 * Pages through local images in a ViewPager, starting at the tapped one and showing "n/total" in
 * the title. initData filters the intent's list into paths. showPhoto then creates one
 * PinchImageView per path up front. The adapter decodes a bitmap only when a page is instantiated
 * and clears it when the page is destroyed, so only the pages the pager keeps alive hold bitmaps.
 * decodeImage is static and is also used by ImageEnlargeView.
 */
package com.galsavio.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.processReporting.ImageId;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻看本地图片。intent 带 "imagename"（点中的图片路径）和 "imagelist"（ImageId 列表，id 为本地路径，
 * "default" 是添加按钮，不是图片，跳过）。
 */
public class ShowImageViewActivity extends GhjOAActivity {

	private ViewPager mViewPager;
	private List<PinchImageView> images;
	private List<String> paths;
	private ViewPagerAdapter adapter;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_showphoto_avtivity);
		initViews();
		initData();
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		paths = new ArrayList<String>();
		images = new ArrayList<PinchImageView>();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A launch without extras leaves bundle null, and this line then throws.
		String imageName = bundle.getString("imagename");
		ArrayList<ImageId> imageList = (ArrayList<ImageId>) bundle.getSerializable("imagelist");
		if (imageList != null) {
			for (ImageId imageId : imageList) {
				if (imageId.getId() != null && !imageId.getId().equals("default")) {
					paths.add(imageId.getId());
				}
			}
		}
		// indexOf compares with equals, so the tapped path must match exactly. If it is absent or
		// null, the pager opens on the first page.
		page = paths.indexOf(imageName);
		if (page < 0) {
			page = 0;
		}
		showPhoto();
	}

	private void showPhoto() {
		for (int i = 0; i < paths.size(); i++) {
			// Each view stays tied to one position, so the adapter can look it up by index.
			images.add(new PinchImageView(this));
		}
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(page);
		// page is zero-based, hence the +1: opening the third of five images shows 图片(3/5).
		ghj_title.setText("图片(" + (page + 1) + "/" + images.size() + ")");
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				ghj_title.setText("图片(" + (position + 1) + "/" + images.size() + ")");
			}
		});
	}

	/**
	 * 按屏幕大小缩小解码图片
	 */
	public static Bitmap decodeImage(Context context, String path) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while halving again would still leave the image at least as
		// large as the screen in one dimension. Example: 4000x3000 on a 1080x1920 screen. 2000 ≥
		// 1080 gives 2. Then 1000 < 1080 and 750 < 1920, so it stops at 2 and decodes 2000x1500.
		while (options.outWidth / (options.inSampleSize * 2) >= dm.widthPixels
				|| options.outHeight / (options.inSampleSize * 2) >= dm.heightPixels) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 页面显示时才解码图片，移出时释放
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PinchImageView imageView = images.get(position);
			container.removeView(imageView);
			// Dropping the drawable lets the bitmap be reclaimed, while the view stays in images
			// for the next instantiateItem at this position.
			imageView.setImageDrawable(null);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PinchImageView imageView = images.get(position);
			Bitmap bitmap = decodeImage(ShowImageViewActivity.this, paths.get(position));
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				// A file that fails to decode shows a placeholder instead of a blank page.
				imageView.setImageResource(R.drawable.nofile_icon);
			}
			container.addView(imageView);
			return imageView;
		}
	}
}

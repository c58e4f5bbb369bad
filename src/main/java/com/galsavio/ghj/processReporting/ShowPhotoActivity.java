/*
 * Full-screen gallery that pages through report images passed in by the starting Intent. initViews
 * looks up the pager first. initData then reads the start page and the image list from the extras.
 * showPhoto builds one zoomable view per image, starts its download, and hands the views to a
 * PagerAdapter that reads them from the shared images list by position. The title shows the
 * current position and changes on every page change.
 */
package com.galsavio.ghj.processReporting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.tool.PinchImageView;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoActivity extends GhjOAActivity{

	private ViewPager mViewPager;
	private List<PinchImageView> images;
	private ViewPagerAdapter adapter;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private ArrayList<ImageId> imageList;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_showphoto_avtivity);
		imageLoader = ImageLoader.getInstance();
		// initViews must run before initData because showPhoto uses mViewPager.
		initViews();
		initData();
	}


	private void initData() {
		imageList = new ArrayList<ImageId>();
		images = new ArrayList<PinchImageView>();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The extras must hold an int "page" and a serializable "imagelist"; a missing "page"
		// reads as 0.
		page = bundle.getInt("page");
		imageList = (ArrayList<ImageId>)bundle.getSerializable("imagelist");
		showPhoto();
	}
	
	private void showPhoto() {
		// Empties the view list before rebuilding it, so views from an earlier call are not kept.
		images.removeAll(images);
		for (int i = 0; i < imageList.size(); i++) {
			PinchImageView imageGrid = new PinchImageView(getApplicationContext());
			imageGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			downLoadImage(imageGrid, imageList.get(i).getId());
			images.add(imageGrid);
		}

		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(page);
		// The position is shown one-based: page 0 with three images gives (1/3).
		ghj_title.setText("图片("+(page+1)+"/"+images.size()+")");
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// 滑动页面的时候动态地切换当前第几张图片
				ghj_title.setText("图片("+(arg0+1)+"/"+images.size()+")");
			}
		});
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	private void downLoadImage (PinchImageView imageGrid, String imageId) {
		// The base address, the download path and the image id are joined directly, with no
		// separator added.
		String imgUrl = Url.BaseUrlIP+Url.downloadReportImage + imageId;
		if(Sys.isNotNull(imgUrl)) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.nofile_icon)
					.showImageForEmptyUri(R.drawable.nofile_icon)
					.showImageOnFail(R.drawable.nofile_icon).cacheInMemory()
					.cacheOnDisc().displayer(new BitmapDisplayer() {
						@Override
						public Bitmap display(Bitmap bm, ImageView imageView) {
							Matrix matrix = new Matrix(); 
							// 获取该图片的高
							int imageHeight = bm.getHeight();
							// 获取该图片的宽
							int imageWidth = bm.getWidth();
							// Redraws the bitmap through an identity Matrix at its full width and
							// height, and sets the copy on the view here rather than through the
							// returned value.
							imageView.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, imageWidth, imageHeight, matrix, true));
							return null;
						}
					}).build();
			imageLoader.displayImage(imgUrl, imageGrid, options, null);
		}
	}
	
	/**
	 * Each page object is the prebuilt view itself, which is why isViewFromObject compares by
	 * reference.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position
					% images.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position % images.size());
		}
	}
}

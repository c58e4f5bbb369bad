package com.galsavio.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.galsavio.tool.PinchImageView;

/**
 * 放大查看一张本地图片，intent 带 "picPath"（图片路径）。
 */
public class ImageEnlargeView extends Activity {

	private PinchImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageView = new PinchImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		setContentView(imageView);

		String picPath = getIntent().getStringExtra("picPath");
		// 按屏幕大小缩小解码
		DisplayMetrics dm = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= dm.widthPixels
				|| options.outHeight / (options.inSampleSize * 2) >= dm.heightPixels) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		imageView.setImageBitmap(BitmapFactory.decodeFile(picPath, options));
	}
}

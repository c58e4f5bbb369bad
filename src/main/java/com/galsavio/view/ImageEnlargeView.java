/*
 * Shows one local image full screen on black with pinch zoom, decoding it at screen size through
 * ShowImageViewActivity.decodeImage.
 */
package com.galsavio.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.galsavio.tool.PinchImageView;
import com.galsavio.tool.ShowImageViewActivity;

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

		// A missing or unreadable path gives a null bitmap, so nothing is drawn and only the black
		// background shows.
		imageView.setImageBitmap(ShowImageViewActivity.decodeImage(this,
				getIntent().getStringExtra("picPath")));
	}
}

/*
 * Shows a fixed sample form: the bundled asset image slh_yb.jpg is loaded into a PinchImageView
 * through the shared ImageLoader instance, under the title 样表, and nothing is fetched over the
 * network.
 */
package com.galsavio.zaixianbanli.chaxun;

import android.os.Bundle;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.tool.PinchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExampleTableActivity extends GhjOAActivity {

	private PinchImageView imageView;
	private ImageLoader imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_yangbaio_pic);
		ghj_title.setText("样表");
		imageView = (PinchImageView) findViewById(R.id.yangbiao_pic);
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage("assets://slh_yb.jpg", imageView);
	}
}

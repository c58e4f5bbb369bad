/*
 * Sets the preview-image layout, looks up its ViewPager and creates an empty ImageView list;
 * nothing in onCreate fills the list or gives the pager an adapter.
 */
package com.galsavio.ghj.processReporting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.example.ghjmobile.R;

import java.util.ArrayList;
import java.util.List;

public class Report_findImageActivity extends FragmentActivity {
	
	private ViewPager mViewPager;
	private List<ImageView> images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		images = new ArrayList<ImageView>();
	}

}

/*
 * Hosts the appointment list in R.id.yuyue_frame and switches it between two list kinds from the
 * radio buttons. onCreate adds an AppointmentFragment for GhjType.ZAIXIANYUYUE unless the fragment
 * manager has already restored one. Each tab click replaces it with a new fragment, so a switch
 * always loads from page 1. The right title text opens IAppointment_onlineActivity with request
 * code 1, and a result of 1 makes the current fragment reload its list.
 */
package com.galsavio.ghj.appointment_online;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.tool.GhjType;

public class Appointment_onlineActivity extends GhjOAActivity {
	private GHJServierPlatformApplication servierApplication;
	private RadioButton online_yuyue;//在线预约
	private RadioButton my_yuyue;
	private FrameLayout my_yuyue_frame;
	private FrameLayout ghj_yuyue_tab;
	private AppointmentFragment yuYueFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.activity_appointment_online);
		servierApplication = GHJServierPlatformApplication.getInstance();
		initView();
		initAppointList();
	}
	
	private void initAppointList() {
		FragmentManager faManager = this.getSupportFragmentManager();
		FragmentTransaction faTransaction = faManager.beginTransaction();
		// A recreated activity keeps the fragment the manager restored.
		if (faManager.findFragmentById(R.id.yuyue_frame) != null) {
			yuYueFragment = (AppointmentFragment) faManager.findFragmentById(R.id.yuyue_frame);
			return;
		}
		
		//使用bundle
		Bundle bundle = new Bundle();
		// A first launch shows the ZAIXIANYUYUE list.
		bundle.putInt("type", GhjType.ZAIXIANYUYUE);
				
		yuYueFragment = new AppointmentFragment();
		yuYueFragment.setArguments(bundle);
		
		faTransaction.add(R.id.yuyue_frame, yuYueFragment);
		faTransaction.commit();
	}
	
	private void initView() {
		ghj_title.setText("咨询预约");
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("办理");
		online_yuyue = (RadioButton) findViewById(R.id.online_yuyue);
		my_yuyue = (RadioButton) findViewById(R.id.my_yuyue);
		// Clicks reach onClick below, which first passes them to the base class.
		online_yuyue.setOnClickListener(this);
		my_yuyue.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		if (arg0==rightTv) {
			Intent intent = new Intent(this,IAppointment_onlineActivity.class);
			startActivityForResult(intent, 1);
		}else {
			if (arg0 == online_yuyue) {
				switchList(GhjType.ZAIXIANYUYUE);
			}else if (arg0 == my_yuyue) {
				switchList(GhjType.WODEYUYUE);
			}
		}
	}
	
	public void switchList(int type) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();  
		FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		
		// A new fragment on each click means the previous list, its page number and its load-more
		// state are discarded.
		yuYueFragment = new AppointmentFragment();
		yuYueFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.yuyue_frame, yuYueFragment);
		
		fragmentTransaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Back is routed to the header back button and returns false, so the base class does
			// not handle the key here.
			ghj_head_back.performClick();
			flag = false;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// yuYueFragment is the fragment added, restored or switched to most recently, so the list
		// on screen is the one reloaded.
		if (arg0==1 && arg1==1) {
			yuYueFragment.refreshList();
		}
	}
	
	
	
}

/*
 * Hosts two fragments, a tab fragment on top and a report list below, both created fresh in
 * onCreate. Choosing a tab calls refreshFragmentList, which replaces the list with a new
 * ProcessReportListFragment for that type, starting from page 1. The right-hand title button opens
 * IReportActivity for a result, and when it returns SHANGBAORESPONSE the current list reloads.
 * Image taps from the list reach startPhotoActivity, which wraps the ids as ImageId objects and
 * opens ShowPhotoActivity at the tapped page.
 */
package com.galsavio.ghj.processReporting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.tool.GhjType;

import java.util.ArrayList;
import java.util.List;

public class ProcessReportingActivityNew extends GhjOAActivity implements ReportTabFragment.RefreshFragmentList,
		ProcessReportListFragment.StartPhotoActivity {
	private FrameLayout ghj_frame_tab;
	private FrameLayout ghj_frame_list;
	private ReportTabFragment reportTabFragment;
	private ProcessReportListFragment processReportListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//两个Fragment每次都新建，不恢复旧的
		super.onCreate(null);
		baseSetContentView(R.layout.ghj_process_report_activity);
		initViews();
		initTab();
		initList();
	}
	
	private void initViews() {
		ghj_title.setText(R.string.process_report_title);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(R.string.project_report);
		
		ghj_frame_tab = (FrameLayout) findViewById(R.id.ghj_frame_tab_report);
		ghj_frame_list = (FrameLayout) findViewById(R.id.ghj_frame_list);
	}
	
	private void initTab() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		reportTabFragment = new ReportTabFragment();
		// The callback is set before commit, so the tab fragment can reach this activity as soon
		// as it is attached.
		reportTabFragment.setRefreshFragmentList(this);
		fragmentTransaction.add(R.id.ghj_frame_tab_report, reportTabFragment);
		fragmentTransaction.commit();
	}
	
	private void initList() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		processReportListFragment = new ProcessReportListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", GhjType.GUOCHENGSHANGBAO);
		processReportListFragment.setArguments(bundle);
		// Only "type" goes through the arguments, which the fragment reads in onCreateView; the
		// photo listener is set directly on this instance.
		processReportListFragment.setStartPhotoActivity(this);
		fragmentTransaction.add(R.id.ghj_frame_list, processReportListFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void refreshFragmentList(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		processReportListFragment = new ProcessReportListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		processReportListFragment.setArguments(bundle);
		processReportListFragment.setStartPhotoActivity(this);
		fragmentTransaction.replace(R.id.ghj_frame_list, processReportListFragment);
		fragmentTransaction.commit();
	}
	
	@Override
	public void startPhotoActivity(int page, List<String> listId) {
		Intent intent = new Intent(this, ShowPhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		// The cast holds because preparedImageId builds an ArrayList, and putSerializable needs a
		// Serializable type.
		ArrayList<ImageId> imageList = (ArrayList<ImageId>) preparedImageId(listId);
		bundle.putSerializable("imagelist", imageList);
		intent.putExtras(bundle);	
		startActivity(intent);
	}

	/**
	 * Returns one ImageId per string, in order; an empty list gives an empty list.
	 */
	public List<ImageId> preparedImageId(List<String> listId) {
		ArrayList<ImageId> imageList = new ArrayList<ImageId>();
		for(String s : listId){
			ImageId id = new ImageId();
			id.setId(s);
			imageList.add(id);
		}
		return imageList;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compares by identity, so only the title's right-hand text view opens the report screen.
		if(v == rightTv){
			Intent intent = new Intent(this, IReportActivity.class);
			startActivityForResult(intent, GhjType.SHANGBAOREQUEST);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request or result codes are ignored; refresh reloads the current fragment from
		// page 1 instead of making a new one.
		if (requestCode == GhjType.SHANGBAOREQUEST && resultCode == GhjType.SHANGBAORESPONSE) {
			processReportListFragment.refresh();
		}
	}
}

/*
 * Runs the online filing screen. onCreate creates four fragments and puts each one into its own
 * FrameLayout, and after that the screen is switched by changing which containers are visible, not
 * by replacing fragments. The tab fragment calls refreshFragmentList to switch between the filing
 * list and the progress query. The list fragment calls showWindow to bring up the handling window.
 * The header back listener is replaced on each switch, so back returns to the list first and
 * finishes only on the next press, and onActivityResult restores that list state.
 */
package com.galsavio.zaixianbanli;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.inter.ShowWindow;
import com.galsavio.tool.GhjType;

public class ZaiXianBLActivity extends GhjOAActivity implements ShowWindow, BSTapFragment.RefreshFragmentList{
	
	private BSTapFragment bSTapFragment;	//可申报事项的tab页Fragment
	private BanLiChuangKouFragment banLiChuangKouFragment;
	private ShenPiListFragment shenPiListFragment;
	private SQJinDuFragment sQJinDuFragment;
	
	private FrameLayout shenpi_top;			//可申报事项的tab页容器
	private FrameLayout shenpi_list;		//可申报事项
	private FrameLayout shenpi_condition;	//办理窗口
	private FrameLayout shenpi_jindu;		//审批进度查询框架
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//四个Fragment每次都新建，不恢复旧的
		super.onCreate(null);
		baseSetContentView(R.layout.ghj_act_onlinebanli);
		// The container fields are looked up here, before any fragment exists. The callbacks below
		// read these fields, so they must be non-null by the time a fragment can call back.
		initViews();
		initBSTab();
		initShenPiList();
		initSQJinDu();
		initWindow();
	}
	//初始化可申报的事项 的 tab
	private void initBSTab(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		//申报tab页
		bSTapFragment = new BSTapFragment();
		//设置其监听事件
		bSTapFragment.setRefreshFragmentList(this);
		//将Fragment添加到shenpi_top容器中
		fragmentTransaction.add(R.id.shenpi_top, bSTapFragment);
		//提交事务
		fragmentTransaction.commit();
	}
	//初始化可申报的事项列表
	private void initShenPiList(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		//可申报事项Fragment
		shenPiListFragment = new ShenPiListFragment();
		//设置其监听事件
		shenPiListFragment.setShowWindow(this);
		//添加到容器
		fragmentTransaction.add(R.id.shenpi_list, shenPiListFragment);
		//提交事务
		fragmentTransaction.commit();
	}
	
	/**
	 * The handling-window fragment goes into shenpi_window, which initViews has already hidden.
	 * The field is kept because showWindow calls refreshWindow on this same instance.
	 */
	private void initWindow(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		banLiChuangKouFragment = new BanLiChuangKouFragment();
		fragmentTransaction.add(R.id.shenpi_window, banLiChuangKouFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * The visibility of shenpi_jindu is driven only by refreshFragmentList, which also calls
	 * onRefresh on this instance each time the progress tab is chosen.
	 */
	private void initSQJinDu(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		sQJinDuFragment = new SQJinDuFragment();
		fragmentTransaction.add(R.id.shenpi_jindu, sQJinDuFragment);
		fragmentTransaction.commit();
	}
	
	private void initViews(){
		ghj_title.setText("在线申报");
		shenpi_top = (FrameLayout) findViewById(R.id.shenpi_top);
		shenpi_jindu = (FrameLayout) findViewById(R.id.shenpi_jindu);
		shenpi_list = (FrameLayout) findViewById(R.id.shenpi_list);
		// The field is named shenpi_condition but holds the shenpi_window container, the one that
		// initWindow fills.
		shenpi_condition = (FrameLayout) findViewById(R.id.shenpi_window);
		// Start state: the list is shown and the handling window is hidden. shenpi_jindu keeps
		// whatever visibility the layout gives it.
		shenpi_list.setVisibility(View.VISIBLE);
		shenpi_condition.setVisibility(View.GONE);
	}
	//在ShenPiListFragment中选择可申报的事项后，刷新并显示办理窗口，
	//返回键先回到列表，再次点击才关闭页面。
	@Override
	public void showWindow(String id) {
		banLiChuangKouFragment.refreshWindow(id);
		ghj_title.setText("办理窗口");
		shenpi_top.setVisibility(View.GONE);
		shenpi_list.setVisibility(View.GONE);
		shenpi_condition.setVisibility(View.VISIBLE);
		// The replacement listener restores the list state and then installs a listener that calls
		// finish. Each call to showWindow therefore starts a new two-step back sequence: the first
		// press goes back to the list, the second closes the screen.
		ghj_head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ghj_title.setText("在线申报");
				shenpi_top.setVisibility(View.VISIBLE);
				shenpi_list.setVisibility(View.VISIBLE);
				shenpi_condition.setVisibility(View.GONE);
				ghj_head_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		});
	}
	
	//刷新审批列表
	@Override
	public void refreshFragmentList(int id) {
		// Only these two tab ids change anything, and any other id leaves visibility as it was.
		// For JINDUCHAXUN the data is refreshed before its container is made visible.
		if (id==GhjType.ZAIXIANSHENQING.intValue()) {
			shenpi_list.setVisibility(View.VISIBLE);
			shenpi_jindu.setVisibility(View.GONE);
		} else if (id==GhjType.JINDUCHAXUN.intValue()) {
			sQJinDuFragment.onRefresh();
			shenpi_list.setVisibility(View.GONE);
			shenpi_jindu.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//请求码与结果码均为ZAIXIANBANLIRESPONSE时，界面转回原始页面。
		if (requestCode==GhjType.ZAIXIANBANLIRESPONSE.intValue()&&resultCode==GhjType.ZAIXIANBANLIRESPONSE.intValue()) {
			ghj_title.setText("在线申报");
			shenpi_top.setVisibility(View.VISIBLE);
			shenpi_list.setVisibility(View.VISIBLE);
			shenpi_condition.setVisibility(View.GONE);
			// This leaves the same final state as the second step in showWindow: the list is shown
			// and back simply finishes.
			ghj_head_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}

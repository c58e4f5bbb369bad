/*
 * Lists the user's projects with their current processes, lets the user filter them by project
 * name, and opens a project's detail screen. onCreate wires the views and the response handler,
 * and initData then sends one GET with the stored token. onSuccess turns each JSON project into a
 * Db_query_list with its Db_process_Query items and appends it to mList. mList holds every loaded
 * project, while findList holds what is shown and clicked, so the two must be kept in step
 * whenever the adapter is refreshed. Search rebuilds findList from mList without sending a new
 * request.
 */
package com.galsavio.ghj.progressQuery;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.domain.Db_process_Query;
import com.galsavio.ghj.domain.Db_query_list;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.galsavio.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目检索页面
 */
public class ProjectQueryActivity extends GhjOAActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private UMOJsonHttpResponseHandler responseHandler;// 接口回调

	private TextView ghj_query_company, ghj_query_search;// 后台获取公司名称，搜索 按钮
	private EditText ghj_query_edit;// 编辑框，进行搜索
	private LinearLayout searchPage;
	// 创建适配器
	private QueryItemAdapter mAdapter;
    //创建一个list集合
	private List<Db_query_list> mList;
	//公司名称
	private String compayName;
	//创建一个初始化集合，没有进行搜索
	private List<Db_query_list> findList;
	private XListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.activity_project_query);
		// The handler must exist before initData passes it to the request.
		initHandler();
		ghj_query_company = (TextView) findViewById(R.id.ghj_query_company);
		ghj_query_search = (TextView) findViewById(R.id.ghj_query_search);
		ghj_query_edit = (EditText) findViewById(R.id.ghj_query_edit);
		// Loads the icon font from assets so the search TextView can show a glyph; createFromAsset
		// throws if the asset is missing.
		Typeface iconfont = Typeface.createFromAsset(getAssets(),"iconfont2/iconfont.ttf");
		ghj_title.setText("进度查询");
		ghj_query_search.setTypeface(iconfont);
		ghj_query_search.setOnClickListener(this);
		searchPage=(LinearLayout)findViewById(R.id.searchPage);
		
		mList  = new ArrayList<Db_query_list>();
		findList=new ArrayList<Db_query_list>();
		
		initListView();
		initData();
	}
	
	/**
	 * 请求数据
	 */
	private void initData() {
		// The token saved under userInfo is sent as-is, and an empty string is sent if none is
		// stored.
		String token = getSharedPreferences("userInfo",
				MODE_PRIVATE).getString("token", "");
		RequestParams params = new RequestParams();
		params.add("token", token);
		UMOHttpService.get(Url.projectPaceList, params, responseHandler);
		dialog_hint.setText("加载中...");
		showProgress();
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (response != null) {
					try {
							JSONArray arr = response.getJSONArray("list");						
                            // An empty list puts the no-data text in the company label; otherwise
                            // the label is overwritten on every pass and ends up showing the last
                            // project's company name.
                            if(arr.length()==0){
                            	ghj_query_company.setText("暂无数据");
                            }
                           //遍历查询的集合arr
							for (int i = 0; i < arr.length(); i++) {
								//构建一个工程实体类
								Db_query_list db_listItems = new Db_query_list();
								JSONObject obj = arr.getJSONObject(i);
								// getString throws JSONException for a missing key, which abandons
								// the rest of the parse: projects added before the failure stay in
								// mList, but findList is not refreshed.
								String projectName = obj.getString("projectName");
								
								compayName = obj.getString("compayName");
								
								String projectid=obj.getString("projectid");
								
								ghj_query_company.setText(compayName);
								JSONArray arrItems = obj.getJSONArray("items");
								//创建一个数据装载类的集合，用于从arrItems数组装载数据
								List<Db_process_Query> listItems = new ArrayList<Db_process_Query>();
								//遍历arrItems中的一项数据，转为Json对象objItems,
								//存到数据实体Db_processQuery对象中，关联到listItems
								for (int j = 0; j < arrItems.length(); j++) {
									Db_process_Query queryItem = new Db_process_Query();
			                        JSONObject objItems=arrItems.getJSONObject(j);
			                        String adminName =objItems.getString("adminName");
			                        String processName =objItems.getString("processName");
			                        String adminPhone =objItems.getString("adminPhone");
			                        String startDate =objItems.getString("startDate");
			                        // Each process item carries its parent project's name, which
			                        // findListByName later matches against.
			                        queryItem.setProjectName(projectName);
			                        queryItem.setAdminName(adminName);
			                        queryItem.setProcessName(processName);
			                        queryItem.setAdminPhone(adminPhone);
			                        queryItem.setStartDate(startDate);
			                        listItems.add(queryItem);
			                        
								}
								//设置集合
								db_listItems.setList(listItems);
								db_listItems.setProjectid(projectid);
								//设置项目信息
								mList.add(db_listItems);       								
							}
							// findList starts as a full copy of mList so that click positions map
							// to the projects that were just drawn.
							findList.clear();
        					findList.addAll(mList);        					        		        					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The list is redrawn even when parsing failed, showing whatever mList already
				// holds.
				mAdapter.refreshList(mList);
				hideProgress();
				//listView点击事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    
		            @Override    
		             public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	            	                            	       	         
		            	   Intent intent=new Intent(ProjectQueryActivity.this,QueryDetailActivity.class);
		            	   Bundle bundle=new Bundle();		            	   
		            	   // The clicked position is one higher than the findList index: position
		            	   // 1 opens findList.get(0).
		            	   bundle.putString("projectid", findList.get(position-1).getProjectid());		            	   
		            	   intent.putExtras(bundle);
		            	   startActivity(intent);   
		             }
		          });
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				hideProgress();
				Sys.showToast("网络异常，请稍后重试");
			}
		};
	}

	
	/**
	 * initViews：初始化ListView控件
	 */
	private void initListView() {
		listView = (XListView) findViewById(R.id.query_list_view);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		mAdapter = new QueryItemAdapter(mList, getApplicationContext());
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 模糊搜索页面的响应事件
		case R.id.ghj_query_search:		
						
			// 搜索索引名称内容
			String name = Sys.isCheckNullTrim(ghj_query_edit.getText().toString());
			// 排除输入表情
			if (GhjTool.containsEmoji(name)) {
				Sys.showToast("不支持表情输入");
				return;
			}
			if (name.equals("")) {
				findList.clear();
				findList.addAll(mList);
				mAdapter.refreshList(findList);
			} else {
				findList.clear();
				// findList is cleared and refilled rather than replaced, so the click handler
				// keeps reading the same list object.
				findList.addAll(findListByName(name));
				mAdapter.refreshList(findList);
			}
			break;
		case R.id.ghj_head_back:
			finish();
			break;
		}
	}
    
	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
		// Refresh only redraws the loaded list; no new request is sent. Clicks index findList.
		findList.clear();
		findList.addAll(mList);
		mAdapter.refreshList(mList);
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	/**
	 * 当加载更多
	 */
	public void onLoadMore() {
		// Pull-to-load is disabled in initListView, so this only redraws mList and ends the
		// load-more state.
		mAdapter.refreshList(mList);
		listView.stopLoadMore();
	}
	//通过项目名称进行搜索的功能
	private List<Db_query_list> findListByName(String projectname) {

		List<Db_query_list> mQuery = new ArrayList<Db_query_list>();
         //遍历mList集合
		for (int i = 0; i < mList.size(); i++) {
			//取出mList中的项目信息
			Db_query_list listdbql = mList.get(i);		
			if (listdbql != null) {
				List<Db_process_Query> listdbprocessquery = listdbql.getList();					
				if (listdbprocessquery == null||listdbprocessquery.isEmpty()) {					
					continue;
				}								
				for (Db_process_Query db_process_Query : listdbprocessquery) {					
					String pname=db_process_Query.getProjectName();
					if(pname.contains(projectname)){
						mQuery.add(listdbql);
						// 每个项目只加入一次
						break;
					}
				}
			}
		}
		return mQuery;

	}
}

/*
 * Shows the report history of one project whose id arrives in the starting Intent. onCreate reads
 * the id, finds the list view, creates the backing list, builds the response handler and then
 * sends the GET; this order matters because each step uses what the one before it set. A
 * successful response with code 0 is parsed into Db_query_progress rows shown through
 * QueryDetailsAdapter, and code 1000 shows a no-records toast.
 */
package com.galsavio.ghj.progressQuery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.domain.Db_query_progress;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDetailActivity extends GhjOAActivity{
	//接口回调
	private UMOJsonHttpResponseHandler responseHandler;
	private ListView mListView;
	//自定义的适配器
	private QueryDetailsAdapter adapter;
	//创建一个进度详情的List对象
	private List<Db_query_progress> list ;
	private String projectid;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.process_query_detail_list);		
		initData();
		initViews();
		initHandler();
		requestData();
	}
	
	private void requestData() {
		RequestParams params = new RequestParams();
		// A missing "projectid" extra leaves projectid null.
		params.add("projectid", projectid);
		UMOHttpService.get(Url.projectPaceDetail, params, responseHandler);
	}
	
	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (response != null) {
					try {
						// getInt throws if "code" is missing, which skips parsing, but the list
						// view still gets an adapter over the empty list below.
						int code = response.getInt("code");
						if(code == 0){
							JSONArray arr = response.getJSONArray("list");
							if (arr.length() > 0 && arr != null) {
								for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    Db_query_progress progress = new Db_query_progress();
                                    String processName=obj.getString("processName");
                                    // The reporter's name sits in the nested dbAUser object;
                                    // createtime is kept as a string, and the adapter later parses
                                    // it as epoch milliseconds.
                                    String reportPerson=obj.getJSONObject("dbAUser").getString("name");
                                    String reportTime=obj.getString("createtime");
                                    progress.setProcessName(processName);
                                    progress.setReportTime(reportTime);
                                    progress.setReportPerson(reportPerson);
                                    list.add(progress);
								}														
						      }						
						}else if(code == 1000){
							Sys.showToast("暂时没有该项目上报记录");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The adapter is built after every success, including other codes and parse
				// errors, so those cases show an empty list.
				adapter = new QueryDetailsAdapter(list,getApplicationContext());
				mListView.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// A network failure sets no adapter, so the list view stays empty.
				Sys.showToast(R.string.http_host_connect_exception);
			}
		};
	}
	
	private void initData() {
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
        projectid=bundle.getString("projectid");        
	}

	private void initViews() {
		ghj_title.setText("进度详情");
		mListView = (ListView) findViewById(R.id.listview);
		list = new ArrayList<Db_query_progress>();
	}
	
}

/*
 * Lists one level of a tree of common form tables, fetched by the id the launching intent carries.
 * The response handler appends entries to a list shared with the adapter, then refreshes it.
 * Tapping an entry marked as a parent opens another instance of this activity for that entry's id.
 * Tapping a leaf that has a file id downloads it through LoadAndOpenPdf, and the listener opens
 * the finished file in a viewer chosen by its MIME type.
 */
package com.galsavio.table;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.adapter.TableAdapter;
import com.galsavio.ghj.domain.Db_tablecontent;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.LoadAndOpenPdf;
import com.galsavio.tool.MIME_MapTable;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFormActivity extends GhjOAActivity implements
		AdapterView.OnItemClickListener {

	private UMOJsonHttpResponseHandler responseHandler;
	private ListView listview_table;
	private List<Db_tablecontent> list;
	private TableAdapter adapter;
	private String id = "";

	private LoadAndOpenPdf loadPdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_commonformtable);

		// initViews creates the list and adapter that onSuccess fills, and initHandler must run
		// before requestData passes responseHandler on.
		initViews();
		initHandler();
		requestData();
	}

	private void initViews() {
		ghj_title.setText("常用表格");
		list = new ArrayList<Db_tablecontent>();
		listview_table = (ListView) findViewById(R.id.listview_table);
		adapter = new TableAdapter(getApplicationContext(), list);
		listview_table.setAdapter(adapter);
		listview_table.setOnItemClickListener(this);
	}

	private void requestData() {
		dialog_hint.setText("加载中...");
		showProgress();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Every level of the tree, including nested ones started from onItemClick, gets its id
		// from this same "id" extra.
		id = bundle.getString("id");
		id = Sys.isCheckNull(id);
		RequestParams params = new RequestParams();
		params.add("id", id);
		UMOHttpService.get(Url.ChangyongTable, params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null) {
					try {
						int code = response.getInt("code");
						if (code == 0) {
							hideProgress();
							JSONArray arr = response.getJSONArray("obj");
							if (arr != null && arr.length() > 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									String id = obj.getString("id");
									String text = obj.getString("text");
									String isparent = obj
											.getString("isparent");
									String fileid = obj.getString("fileid");
									fileid = Sys.isCheckNull(fileid);
									Db_tablecontent tablecontent = new Db_tablecontent();
									tablecontent.setId(id);
									tablecontent.setText(text);
									tablecontent.setIsparent(isparent);
									tablecontent.setFileid(fileid);
									list.add(tablecontent);
								}
							}
						} else {
							hideProgress();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}
				}
				// The adapter is refreshed even when the code is non-zero or parsing stopped
				// partway; in that case it shows whatever entries were appended before the
				// failure.
				adapter.onRefresh(list);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				hideProgress();
				Sys.showToast("网络异常，获取数据失败");
			}

		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// isparent is compared with "yes" and "no" exactly; any other value makes the tap do
		// nothing.
		if (list.get(position).getIsparent().equals("yes")) {
			Intent intent = new Intent(CommonFormActivity.this,
					CommonFormActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", list.get(position).getId());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (list.get(position).getIsparent().equals("no")) {
			String fileid = list.get(position).getFileid();
			if (Sys.isNotNull(fileid)) {
				// Uses the same download URL pattern as image downloads: server base, download
				// path, then the file id, which is also passed as the second argument.
				loadPdf = new LoadAndOpenPdf(Url.BaseUrlIP
						+ Url.downloadReportImage + fileid, fileid);
				loadPdf.setParamListener(new downLoadListener());
				loadPdf.show(getFragmentManager(), "LoadAndOpenPdf");
			} else {
				Sys.showToast("该文件不存在!");
			}
		}
	}

	/**
	 * Only finishOk does anything here; the show and hidden callbacks are left empty.
	 */
	public class downLoadListener implements LoadAndOpenPdf.LoadAndOpenPdfListener {

		@Override
		public void LoadAndOpenPdfListener_show() {

		}

		@Override
		public void LoadAndOpenPdfListener_hidden() {

		}

		@Override
		public void LoadAndOpenPdfListener_finishOk(Intent dis, Uri fileUri,
				String fileName, String fileType) {
			// Closes the download dialog before launching an ACTION_VIEW intent whose MIME type
			// comes from MIME_MapTable, based on the file type reported by the download.
			loadPdf.hideDialog();
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = MIME_MapTable.getMIMEType(fileType);
			intent.setDataAndType(fileUri, type);
			startActivity(intent);
		}
	}

}

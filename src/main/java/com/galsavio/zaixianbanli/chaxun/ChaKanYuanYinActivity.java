/*
 * Shows the attachments for one record. The id from the launching intent is sent to
 * getFujianMessage, and each attachment id in the reply opens its own LoadAndOpenPdf dialog that
 * downloads from BaseUrlIP plus downloadReportImage plus that id. When a download finishes, its
 * listener hides the dialog and opens the file with an ACTION_VIEW intent, using a MIME type
 * looked up from the suffix. A handler message with what 1024 copies the bundled MyMuPDF.apk out
 * of assets to external storage and starts the package installer on it. onCreate must set up the
 * handler and read the id before requestData sends both.
 */
package com.galsavio.zaixianbanli.chaxun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.ghj.processReporting.ImageId;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.DownLoadService;
import com.galsavio.tool.LoadAndOpenPdf;
import com.galsavio.tool.MIME_MapTable;
import com.galsavio.tool.MyGridViewAdapter;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaKanYuanYinActivity extends GhjOAActivity {

	private UMOJsonHttpResponseHandler responseHandler;

	private List<String> listUrl;
	private List<String> list;// 附件id列表

	private GridView gridView;

	private String path = "";
	private MyGridViewAdapter gridViewAdapter;
	private String id;
	public static String SAVED_IMAGE_DIR_PATH = "/GHJTEST/images/";// 图片缓存目录

	LoadAndOpenPdf loadPdf = null;
	private DownLoadService downloadService;
	/**
	 * Only messages whose what is 1024 are handled, and all others are ignored. If the asset copy
	 * fails, the method returns before the installer is started.
	 */
	Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1024) {
				Sys.showToast("首次使用，请安装专用文档处理控件...", 3000);
				// The copy target under /ghjmobile/ must match the file Uri built below, otherwise
				// the installer is pointed at a file that is not there.
				if (!copyApkFromAssets(ChaKanYuanYinActivity.this, "MyMuPDF.apk",
						new StringBuilder(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()).append("/ghjmobile/")
								.append("MyMuPDF.apk").toString())) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/ghjmobile/"
								+ "MyMuPDF.apk"),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.act_chakanyuanyin);

		// Order matters here. responseHandler and id are both null until these two calls run, and
		// requestData passes both to the request.
		initHandler();
		initViews();
		requestData();

	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.add("id", id);
		UMOHttpService.get(Url.getFujianMessage, params, responseHandler);
	}

	private void initHandler() {
		responseHandler = new UMOJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int code = response.getInt("code");
					// Code 0 carries the attachment array, and code 1000 means there are none. Any
					// other code is dropped without a message.
					if (code == 0) {
						JSONArray array = response.getJSONArray("obj");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								String id = Sys.isCheckNull(array
										.getJSONObject(i).getString("id"));
								list.add(id);
								// The loadPdf field is overwritten on every pass of the loop. Each
								// listener is therefore given its own dialog instance, so that it
								// hides the right one when its download finishes.
								loadPdf = new LoadAndOpenPdf(
										Url.BaseUrlIP + Url.downloadReportImage
												+ id, id);
								loadPdf.setParamListener(new downLoadListener(loadPdf));
								loadPdf.show(getFragmentManager(),
										"LoadAndOpenPdf");
							}
						}
					}else if(code==1000){
						Sys.showToast("没有查询到附件列表信息");
					}
				} catch (JSONException e) {
					// A JSON error stops the loop. Ids already added and dialogs already shown
					// stay in place.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

		};
	}

	private void initViews() {
		ghj_title.setText("查看原因");
		// The caller must supply an "id" extra. If the intent has no extras at all, getExtras
		// returns null and this line throws.
		id = getIntent().getExtras().getString("id");
		list=new ArrayList<String>();
	}

	public class downLoadListener implements LoadAndOpenPdf.LoadAndOpenPdfListener {

		private LoadAndOpenPdf loadPdf;

		public downLoadListener(LoadAndOpenPdf loadPdf) {
			this.loadPdf = loadPdf;
		}

		@Override
		public void LoadAndOpenPdfListener_show() {
		}

		@Override
		public void LoadAndOpenPdfListener_finishOk(final Intent intent,
				Uri uri, String filename, String suffix) {
			// The dialog is hidden before the viewer is launched. The uri and suffix come from the
			// finished download.
			loadPdf.hideDialog();
			Intent intent2 = new Intent();
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setAction(Intent.ACTION_VIEW);
			String mime_type = MIME_MapTable.getMIMEType(suffix);
			intent2.setDataAndType(uri, mime_type);
			startActivity(intent2);
		}

		@Override
		public void LoadAndOpenPdfListener_hidden() {

		}

	}

	/**
	 * Wraps each id in an ImageId, keeping the input order. An empty list gives an empty result.
	 */
	public List<ImageId> preparedImageId(List<String> listId) {

		List<ImageId> list = new ArrayList<ImageId>();
		for (String temp : listId) {
			ImageId id = new ImageId();
			id.setId(temp);
			list.add(id);
		}
		return list;
	}

	/**
	 * Returns true only after every byte has been written. Any IOException is printed and the
	 * method returns false.
	 */
	public boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		try {
			File pathfile = new File(path).getParentFile();
			// mkdir creates only the last directory in the path, so the directory above it must
			// already exist.
			if (!pathfile.exists()) {
				pathfile.mkdir();
			}
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// Copies in chunks of up to 1024 bytes. read returns -1 at the end of the asset, which
			// ends the loop.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}
}

/*
 * Shows one service-guide page in a WebView, loading the address passed in the intent extra "url".
 */
package com.galsavio.ghj.banshizhinan;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;

/**
 * 在 WebView 中显示一篇办事指南，intent 带 "url"。
 */
public class BanshiwebviewActivity extends GhjOAActivity {

	private WebView webview_banshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.webview_banshizhilan);
		ghj_title.setText("办事指南");
		webview_banshi = (WebView) findViewById(R.id.webview_banshi);
		// 页面中的链接也在本页打开
		webview_banshi.setWebViewClient(new WebViewClient());
		// The starting intent must carry extras; otherwise getExtras() returns null and this line
		// throws.
		String url = getIntent().getExtras().getString("url");
		webview_banshi.loadUrl(url);
	}
}

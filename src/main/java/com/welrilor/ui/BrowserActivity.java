/*
 * Opens a single web page in an in-app WebView, taking the screen's title and the page address
 * from the starting intent.
 */
package com.welrilor.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.JalleRio.R;

/** Shows the page of the extra "url" in a WebView, titled by the extra "title". */
public class BrowserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.browser_webview);
		// With a client set, links clicked on the page load in this WebView instead of another
		// app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

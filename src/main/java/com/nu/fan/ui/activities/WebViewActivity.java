/*
 * Shows one web page full screen with JavaScript enabled, taking its address from the "url" extra
 * or, if that is absent, from the intent's data URI.
 */
package com.nu.fan.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.nu.fan.R;

public class WebViewActivity extends AppCompatActivity {
	private static final String TAG = WebViewActivity.class
			.getSimpleName();

	private WebView mWebView;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term_condition);
		try {
			initViews();
			// initViews must run first, since loadData uses the WebView and url it sets.
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		try {
			mWebView = (WebView) findViewById(R.id.wv_terms_condition);
			url = getIntent().getStringExtra("url");
			// A plain ACTION_VIEW link carries the address only as the intent's data.
			if (url == null) {
				url = getIntent().getDataString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		try {
			// JavaScript is switched on before loadUrl so the page's scripts run on the first
			// load.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

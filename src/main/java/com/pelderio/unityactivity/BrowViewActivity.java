/*
 * Shows a web page inside the game in a WebView, and lets the layout's buttons go back, go
 * forward, reload the page or close the screen. The layout and the views are looked up by name at
 * run time, so the code refers to no generated R class.
 */
package com.pelderio.unityactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-game browser: shows the URL given in the "params" extra, with back, forward, refresh and
 * close buttons.
 */
public class BrowViewActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getIdentifier("ifree_activity_browview", "layout"));

		webView = (WebView) findViewById(getIdentifier("ifree_brow_webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps the links the player follows inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("params"));
	}

	/**
	 * When there is no earlier page this does nothing, and PlatformTest checks for zero goBack
	 * calls in that case.
	 */
	public void onBackClick(View sender) {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void onFrontClick(View sender) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	public void onRefreshClick(View sender) {
		webView.reload();
	}

	public void onCloseClick(View sender) {
		finish();
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in this package.
	 */
	private int getIdentifier(String name, String defType) {
		return getApplicationContext().getResources().getIdentifier(name, defType, getPackageName());
	}
}

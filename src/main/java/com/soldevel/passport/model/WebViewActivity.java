/*
 * Hosts a WebView that loads the "url" extra and watches each navigation for three callback forms:
 * a sign-in redirect from the passport host, a payment callback and a question callback. Each of
 * these closes the activity with RESULT_OK. Every other URL is loaded in the same view.
 */
package com.soldevel.passport.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class WebViewActivity extends Activity {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getIdentifier("activity_txwy_passport_web", "layout"));

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		WebView webView = (WebView) findView("webView", "id");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		final Activity activity = this;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below keeps every navigation inside this handler, so URLs that
				// match no callback are loaded explicitly with loadUrl.
				Uri uri = Uri.parse(url);

				// handle redirect url, only from the passport host (an opaque uri has no authority)
				if (CometOptions.getHost().equalsIgnoreCase(uri.getAuthority())
						&& uri.getPath().toLowerCase(Locale.CHINESE)
						.indexOf("api_third_signin") != -1) {
					Intent intent = new Intent();
					activity.setResult(RESULT_OK, intent);
					activity.finish();
					// signWithSid runs after finish has been requested; getQueryParameter gives
					// null when the redirect carries no sid.
					CometPassport.model().signWithSid(
							uri.getQueryParameter("sid"));
				} else if (uri.toString()
						.toLowerCase(Locale.CHINESE)
						.indexOf(
								"comet://" + "sdk_payment_callback".toLowerCase(Locale.CHINESE)) == 0) {
					Intent intent = new Intent();
					activity.setResult(RESULT_OK, intent);
					activity.finish();
					CometPassport.m_pay_delegete.txwyDidPay();
				} else if (uri.toString()
						.toLowerCase(Locale.CHINESE)
						.indexOf(
								"comet://" + "sdk_question_callback".toLowerCase(Locale.CHINESE)) == 0) {
					Intent intent = new Intent();
					activity.setResult(RESULT_OK, intent);
					activity.finish();
				} else
					view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(bundle.getString("url"));
	}

	/* private section */
	private int getIdentifier(String name, String defType) {
		return getApplicationContext().getResources().getIdentifier(name,
				defType, getPackageName());
	}

	private View findView(String name, String defType) {
		return findViewById(getIdentifier(name, defType));
	}
}

/*
 * Drives the registration screen. It shares the sign-in screen's name-based resource lookup, logo
 * and language-based third-party buttons, but uses its own "Reg"-prefixed field and button ids.
 * Both form buttons check the username first and then the password, showing a NotifyWnd message
 * and focusing the empty field. The register button then calls signUp, and the sign-in button
 * calls signIn. The constructor stores the instance in CometOptions.regActivity.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Locale;

public class RegActivity extends Activity {

	public RegActivity() {
		// This is set at construction, before onCreate; nothing in this activity reads it back.
		CometOptions.regActivity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getIdentifier("activity_txwy_passport_reg", "layout"));

		final FrameLayout layout = (FrameLayout) findView("mainLayout", "id");
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View View) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(layout.getWindowToken(), 0);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (CometOptions.logoSrcId > 0) {
			ImageView imageLogo = (ImageView) findView("imageLogo", "id");
			imageLogo.setImageDrawable(getResources().getDrawable(
					CometOptions.logoSrcId));
		}

		// Only the provider buttons use "Reg" ids here; btnFacebook keeps the same id as on the
		// sign-in screen.
		if (CometOptions.lang == Locale.CHINA) {
			Button fb = (Button) findView("btnFacebook", "id");
			fb.setVisibility(View.INVISIBLE);
			Button qq = (Button) findView("RegbtnQQLogin", "id");
			qq.setVisibility(View.VISIBLE);
			Button sina = (Button) findView("RegbtnSinaLogin", "id");
			sina.setVisibility(View.VISIBLE);
		} else {
			Button fb = (Button) findView("btnFacebook", "id");
			fb.setVisibility(View.VISIBLE);
			Button qq = (Button) findView("RegbtnQQLogin", "id");
			qq.setVisibility(View.INVISIBLE);
			Button sina = (Button) findView("RegbtnSinaLogin", "id");
			sina.setVisibility(View.INVISIBLE);
		}
	}

	public void onLoginClick(View sender) {
		EditText username = (EditText) findView("RegeditUsername", "id");
		EditText password = (EditText) findView("RegeditPassword", "id");
		// Both fields empty is treated as leaving this screen. The activity returns RESULT_OK with
		// an empty intent and closes, going back to the activity that started it with request code
		// 1.
		if (username.getText().length() == 0
				&& password.getText().length() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// With only one field filled, the empty one gets focus and a message; the username is
			// checked first.
			if (username.getText().length() == 0) {
				username.setFocusable(true);
				username.requestFocus();
				NotifyWnd.show(getString(getIdentifier("MSG_INPUT_USERNAME",
						"string")));
			} else {
				if (password.getText().length() == 0) {
					password.setFocusable(true);
					password.requestFocus();
					NotifyWnd
							.show(getString(getIdentifier("MSG_INPUT_PASSWORD",
									"string")));
				} else {
					// Unlike MainActivity, no local verifyPassword check runs before signIn.
					CometPassport.model().signIn(
							username.getText().toString(),
							password.getText().toString());
				}
			}
		}
	}

	public void onQQLoginClick(View sender) {
		Intent intent = new Intent();
		intent.putExtra("url", CometPassport.model().getThirdURL("qq"));
		intent.setClass(sender.getContext(), WebViewActivity.class);
		startActivityForResult(intent, 1);
	}

	public void onSinaLoginClick(View sender) {
		Intent intent = new Intent();
		intent.putExtra("url", CometPassport.model().getThirdURL("sina"));
		intent.setClass(sender.getContext(), WebViewActivity.class);
		startActivityForResult(intent, 1);
	}

	public void onFBLoginClick(View sender) {
		Intent intent = new Intent();
		intent.putExtra("url", CometPassport.model().getThirdURL("facebook"));
		intent.setClass(sender.getContext(), WebViewActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Unlike onLoginClick, two empty fields do not close the screen: the username message is shown
	 * and nothing is submitted.
	 */
	public void onRegClick(View sender) {
		EditText username = (EditText) findView("RegeditUsername", "id");
		EditText password = (EditText) findView("RegeditPassword", "id");
		if (username.getText().length() == 0) {
			username.setFocusable(true);
			username.requestFocus();
			NotifyWnd.show(getString(getIdentifier("MSG_INPUT_USERNAME",
					"string")));
		} else {
			if (password.getText().length() == 0) {
				password.setFocusable(true);
				password.requestFocus();
				NotifyWnd.show(getString(getIdentifier("MSG_INPUT_PASSWORD",
						"string")));
			} else {
				// This is reached only when both fields are non-empty, and the text is passed as
				// typed, without trimming.
				CometPassport.model().signUp(username.getText().toString(),
						password.getText().toString());
			}
		}
	}

	/* private section */
	private int getIdentifier(String name, String defType) {
		// Same name-based lookup as in MainActivity; returns 0 for an unknown name.
		return getApplicationContext().getResources().getIdentifier(name,
				defType, getPackageName());
	}

	private View findView(String name, String defType) {
		return findViewById(getIdentifier(name, defType));
	}
}

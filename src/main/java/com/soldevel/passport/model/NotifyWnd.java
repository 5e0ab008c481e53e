/*
 * Shows short messages and a progress dialog through the activity stored in
 * CometOptions.appActivity, so that field must be set before any call. The toast uses a custom
 * layout found by resource name. One wait dialog is held in a static field between showWait and
 * hideWait.
 */
package com.soldevel.passport.model;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class NotifyWnd {
	private static ProgressDialog m_wait_dialog = null;

	public static void show(String msg) {
		LayoutInflater inflater = CometOptions.appActivity.getLayoutInflater();
		View layout = inflater.inflate(CometOptions.appActivity.getApplicationContext().getResources().getIdentifier("txwy_passport_toast_layout", "layout", CometOptions.appActivity.getPackageName()),
				(ViewGroup) CometOptions.appActivity.findViewById(CometOptions.appActivity.getApplicationContext().getResources().getIdentifier("toast_layout_root", "id", CometOptions.appActivity.getPackageName())));
		TextView text = (TextView) layout.findViewById(CometOptions.appActivity.getApplicationContext().getResources().getIdentifier("toast_text", "id", CometOptions.appActivity.getPackageName()));
		text.setText(msg);

		Toast toast = Toast.makeText(CometOptions.appActivity, msg, Toast.LENGTH_SHORT);
		// Places the toast at top centre, 24 pixels below the top edge.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 24);
		toast.setView(layout);
		toast.show();
	}
	public static void showWait(String msg) {
		// This replaces the held reference, so hideWait only reaches the most recently shown
		// dialog.
		m_wait_dialog = ProgressDialog.show(CometOptions.appActivity, msg, "");
	}
	public static void hideWait() {
		if (m_wait_dialog != null) {
			if (m_wait_dialog.isShowing()) {
				m_wait_dialog.dismiss();
			}
			// The field is cleared whether or not the dialog was showing, so repeated calls do
			// nothing.
			m_wait_dialog = null;
		}
	}
}

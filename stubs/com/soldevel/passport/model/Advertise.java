// Stand-in for the passport's ad tracking (an ad service, not rebuilt here): it logs the
// activation.
package com.soldevel.passport.model;

import android.util.Log;

public class Advertise {
	public static void active() {
		Log.d("Advertise", "activated");
	}
}

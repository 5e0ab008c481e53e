// Stand-in for Tencent MTA statistics (not served by any registry here): it only logs.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {
	public static boolean startStatService(Context context, String appKey, String sdkVersion) {
		Log.d("MTA", "started for " + appKey + ", sdk " + sdkVersion);
		return true;
	}

	public static void trackCustomEvent(Context context, String event, String... args) {
		Log.d("MTA", "event " + event + " " + Arrays.toString(args));
	}
}

// Stand-in for Tencent MTA statistics (not served by any registry here): it only logs.
package com.tencent.stat;

import android.util.Log;

public class StatConfig {
	public static void setDebugEnable(boolean enable) {
		Log.d("MTA", "debug " + enable);
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
		Log.d("MTA", "send strategy " + strategy);
	}

	public static void setEnableSmartReporting(boolean enable) {
		Log.d("MTA", "smart reporting " + enable);
	}
}

/*
 * Keeps passport settings in static fields that the game and the sign-in screens share. It reads
 * the hosts from the application's meta-data and builds the bug-report URL from them. Every lookup
 * goes through appActivity, so appActivity must be set before getHost, getPayHost or getBugUrl
 * runs.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Passport settings. The hosts come from the application's meta-data TXWY_PASSPORT_HOST and
 * TXWY_PAY_HOST, read through the sign-in screen.
 */
public class CometOptions {
	public static Activity appActivity = null;
	public static Activity regActivity = null;
	public static int version = 0;
	public static boolean enable_iab = false;
	public static int logoSrcId = 0;
	public static Locale lang = Locale.CHINA;

	public static String getHost() {
		return getMetaData("TXWY_PASSPORT_HOST");
	}

	public static String getPayHost() {
		return getMetaData("TXWY_PAY_HOST");
	}

	public static String getBugUrl(String svrId, String nickname, String version) {
		return String.format(Locale.CHINESE, "http://%s/bug/index.aspx?srvid=%s&nickname=%s&version=%s",
				getHost(),
				CometPassport.urlencode(svrId),
				CometPassport.urlencode(nickname),
				CometPassport.urlencode(version));
	}

	private static String getMetaData(String name) {
		try {
			return appActivity.getPackageManager().getApplicationInfo(appActivity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package can't be found the host is an empty string. A missing meta-data key
			// gives null from getString.
			e.printStackTrace();
			return "";
		}
	}
}

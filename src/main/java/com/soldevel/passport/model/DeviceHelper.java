/*
 * Reads the device's Android ID and its Wi-Fi MAC address through CometOptions.appActivity, which
 * must be set first. getDeviceID returns an empty string in place of a null ID.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Identifies this device, through the sign-in screen's context.
 */
public class DeviceHelper {
	public static String getDeviceID() {
		String id = Settings.Secure.getString(CometOptions.appActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMac() {
		WifiManager wifi = (WifiManager) CometOptions.appActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}

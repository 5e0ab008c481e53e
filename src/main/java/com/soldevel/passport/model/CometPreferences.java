/*
 * Reads and writes account fields in the private SharedPreferences file "txwy.passport", and every
 * getter returns "" when its key is absent. Every method goes through CometOptions.appActivity, so
 * that must be set first. save writes username, password, bind and type in one commit.
 * saveFacebookID writes txwy.fbid and sets the type to "fb", and clearPassword blanks only txwy.p.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.content.SharedPreferences;

public class CometPreferences {
	public static String getUsername() {
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.u", "");
	}
	
	public static String getPassword() {
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.p", "");
	}
	
	public static String getBind() {
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.b", "");
	}
	
	public static String getFacebookID() {
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.fbid", "");
	}
	
	public static String getType() {
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.t", "");
	}
	
	/**
	 * commit writes synchronously, so the values are stored before this returns.
	 */
	public static void save(String uname, String password, String bind, String type) {
		SharedPreferences.Editor pref = CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).edit();
		pref.putString("txwy.u", uname);
		pref.putString("txwy.p", password);
		pref.putString("txwy.b", bind);
		pref.putString("txwy.t", type);
		pref.commit();
	}
	
	public static void saveFacebookID(String fbid) {
		SharedPreferences.Editor pref = CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).edit();
		pref.putString("txwy.fbid", fbid);
		pref.putString("txwy.t", "fb");
		pref.commit();
	}
	
	public static void clearPassword() {
		SharedPreferences.Editor pref = CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).edit();
		pref.putString("txwy.p", "");
		pref.commit();
	}
}

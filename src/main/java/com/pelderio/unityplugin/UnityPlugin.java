/*
 * Lazily created singleton that maps a channel name to a plugin class name, loads that class by
 * reflection on init and forwards login, logout, pay and quit to the one instance it keeps. All
 * fields are static, so the instance, the channel map and the GameObject names set by Platform are
 * shared by every caller. initPlugin must succeed before any forwarding call, which otherwise
 * dereferences a null unityPluginInstance.
 */
package com.pelderio.unityplugin;

import java.util.HashMap;

public class UnityPlugin {

	public static String app_id = ""; 
	public static String app_key = "";
	public static String app_secret = "";
	public static String gameObj = "";
	public static String shareGameObj = "";
	
	public static UnityPlugin unityPlugin = null;
	public static IUnityPlugin unityPluginInstance = null;
	
	public static HashMap<String, String> channelMap = new HashMap<String, String>();

	/**
	 * Fills the static map; getInstance makes this run once.
	 */
	private UnityPlugin() {
		channelMap.put("txwy", "com.pelderio.txwyunityplugin.TxwyPlugin");
		channelMap.put("kingsoft", "com.pelderio.kingsoftunityplugin.KingsoftPluginActivity");
	}

	public static UnityPlugin getInstance() {
		if (unityPlugin == null) {
			unityPlugin = new UnityPlugin();
		}
		return unityPlugin;
	}
	
	@SuppressWarnings("unchecked")
	public void initPlugin(String channel, String appId, String appKey, String appSercet, Platform activity, String callback) {
		Class<IUnityPlugin> channelClass = null;
		try {
			// The named class must implement IUnityPlugin and have an accessible no-argument
			// constructor; load or creation failures are only printed, leaving any earlier
			// instance in place.
			channelClass = (Class<IUnityPlugin>) Class.forName(channelMap.get(channel));
			try {
			
				unityPluginInstance = channelClass.newInstance();
				unityPluginInstance.setActivity(activity);
				unityPluginInstance.Init(channel, appId, appKey, appSercet, callback);
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void login(String callback) {
		unityPluginInstance.Login(callback);
	}

	public void logout(String callback) {
		unityPluginInstance.Logout(callback);
	}

	public void pay(String json, String callback) {
		unityPluginInstance.Pay(json, callback);
	}

	public void quit(String callback) {
		unityPluginInstance.Quit(callback);
	}
}

/*
 * Main-thread handler that turns result messages into Unity calls: for each handled code it reads
 * the "callback" and "data" strings and passes them on with no GameObject, so
 * Platform.sendMsgToUnity picks the target from the callback name. Platform creates one in
 * onCreate and keeps it in its static handler field.
 */
package com.pelderio.unityplugin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Codes 1 to 8 are also Platform.baseHandler's, and 9 carries share results. Only
 * codes 1 to 5 and 9 are acted on here; 6 to 8 and unknown codes are ignored.
 */
public class UnityPluginHandler extends Handler{
	
	public static final int PLUGIN_INIT_CALLBACK = 1;     
	public static final int PLUGIN_LOGIN_CALLBACK = 2;
	public static final int PLUGIN_LOGOUT_CALLBACK = 3;
	public static final int PLUGIN_PAY_CALLBACK = 4;
	public static final int PLUGIN_QUIT_CALLBACK = 5;
	public static final int PLUGIN_READ_FILE = 6;
	public static final int PLUGIN_OPEN_WEBVIEW = 7;
	public static final int PLUGIN_WEIBO_SHARE = 8;
	public static final int PLUGIN_SHARE_CALLBACK = 9;
	
	public Platform activity;
	
	public UnityPluginHandler(Platform activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		String callback = "";
		String data = "";
		switch(msg.what)
		{
		case PLUGIN_INIT_CALLBACK:
			callback = msg.getData().getString("callback");
			data = msg.getData().getString("data");
			sendMsgToUnity(callback, data);
			break;
		case PLUGIN_LOGIN_CALLBACK:
			callback = msg.getData().getString("callback");
			data = msg.getData().getString("data");
			sendMsgToUnity(callback, data);
			break;
		case PLUGIN_LOGOUT_CALLBACK:
			callback = msg.getData().getString("callback");
			data = msg.getData().getString("data");
			sendMsgToUnity(callback, data);
			break;
		case PLUGIN_PAY_CALLBACK:
			callback = msg.getData().getString("callback");
			data = msg.getData().getString("data");
			sendMsgToUnity(callback, data);
			break;
		case PLUGIN_QUIT_CALLBACK:
			callback = msg.getData().getString("callback");
			data = msg.getData().getString("data");
			sendMsgToUnity(callback, data);
			break;
		case PLUGIN_SHARE_CALLBACK:
			callback = msg.getData().getString("callback");
			data = msg.getData().getString("data");
			sendMsgToUnity(callback, data);
			break;
		default:
			break;
		}
		// Logged for every message, including ignored codes.
		Log.d("Cookie", "sendToUnityHandler");
	}
	
	/**
	 * Hands off to a new thread that only calls Platform.sendMsgToUnity, which posts the
	 * UnitySendMessage call to the UI thread; this handler returns without waiting.
	 */
	public void sendMsgToUnity(final String callback, final String jsonData)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				activity.sendMsgToUnity(callback, null, jsonData);
			}
		}).start();
	}
}

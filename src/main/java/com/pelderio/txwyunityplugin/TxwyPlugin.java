/*
 * Implements the plugin bridge: each entry point either answers at once through Platform.handler
 * or starts TxwyPluginActivity with a Bundle whose "type" extra selects login or pay. State lives
 * in static fields, so setActivity must run before Login or Pay. Init stores the app id, key and
 * init callback name, and Login later forwards them. Results travel back as a JSON string {status,
 * errorMsg, data} in a Message's "data" entry, with the caller's callback name under "callback".
 */
package com.pelderio.txwyunityplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.pelderio.unityplugin.IUnityPlugin;
import com.pelderio.unityplugin.Platform;
import com.pelderio.unityplugin.UnityPluginHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TxwyPlugin implements IUnityPlugin
{
	public static Platform mActivity;
	public static String gameObj= "";
	public static Context txwyContext = null;
	public static String appId = "";
	public static String appKey = "";
	public static String callback = "";
	@Override
	public void setActivity(Platform activity)
	{
		mActivity = activity;
	}
  	@Override
    public void Init(String channel, final String appID,final String appKey,final String privateKey, final String callbackFunc)
	{
		 // These are static fields, so every instance shares the values from the last Init call.
		 this.appId = appID;
		 this.appKey = appKey;
		 this.callback = callbackFunc;
		// Init reports status 0 without touching the SDK; the activity configures the SDK later,
		// during login.
		Platform.handler.post(new Runnable()
		{
			public void run()
			{
				JSONObject jo = new JSONObject();
				try {
					jo.put("status", 0);
					jo.put("errorMsg", "");
					jo.put("data", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String info = jo.toString();
				Message msg = new Message();
				msg.what = UnityPluginHandler.PLUGIN_INIT_CALLBACK;
				Bundle b = new Bundle();
				b.putString("data", info);
				b.putString("callback", callbackFunc);
				msg.setData(b);
				Platform.handler.sendMessage(msg);
			}
		});
    }
	@Override
    public void Login(final String callbackFunc)
	{
		Bundle b = new Bundle();
		b.putString("callback", callbackFunc);
		b.putString("appId", appId);
		b.putString("appKey", appKey);
		b.putString("initCallback", callback);
		b.putString("type", "login");
		Log.d("Coooie","Send bundle start Activity type:login");
		Intent intent = new Intent(mActivity, TxwyPluginActivity.class);
		intent.putExtras(b);
		mActivity.startActivity(intent);
    }

	@Override
    public void Logout(final String callbackFunc)
	{
		Message msg = new Message();
		// 3 is the logout case in TxwyPluginActivity's handler; if that activity has not been
		// created yet, the handler is null and no logout callback is sent.
		msg.what = 3;
		Bundle b = new Bundle();
		b.putString("callback", callbackFunc);		
		msg.setData(b);
		if (TxwyPluginActivity.txwyHandler != null) {
			TxwyPluginActivity.txwyHandler.sendMessage(msg);
		}
    }

	@Override
	public void Pay(final String gameInfo, final String callbackFunc)
	{
		String mark = "";
		try {
			JSONObject obj = new JSONObject(gameInfo);	
			// For example {"mark":"a1"} yields "a1"; a missing key or invalid JSON lands in the
			// catch.
			mark = obj.getString("mark");
	
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject jo = new JSONObject();
				try {
					jo.put("status", -1);
					jo.put("errorMsg", "json pay params wrong");
					jo.put("data", "");
				} catch (JSONException ee) {
					ee.printStackTrace();
				}
				final String info = jo.toString();
				// The failure is reported with status -1, and the method returns before the
				// activity starts.
				Platform.handler.post(new Runnable()
				{
					public void run()
					{

						Message msg = new Message();
						msg.what = UnityPluginHandler.PLUGIN_PAY_CALLBACK;
						Bundle b = new Bundle();
						b.putString("data",info);
						b.putString("callback", callbackFunc);
						msg.setData(b);
						Platform.handler.sendMessage(msg);
					}
				});
				return;
		}
		
		Bundle b = new Bundle();
                b.putString("callback",callbackFunc);
                b.putString("mark", mark);
                // The activity's onStart reads this type and calls pay with the mark.
                b.putString("type","pay");
                Log.d("Coooie","Send bundle start Activity type:pay");
                Intent intent = new Intent(mActivity,TxwyPluginActivity.class);
                intent.putExtras(b);
                mActivity.startActivity(intent);

	}

	@Override
	public void Quit(String callbackFunc)
	{
	}
}

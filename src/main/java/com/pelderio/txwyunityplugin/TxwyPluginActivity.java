/*
 * Hosts SDK sign-in and payment on top of CydemexBaseActivity and reports results back through
 * Platform.handler as JSON messages. It is driven mainly by the intent extras read in onStart
 * ("type" login or pay), and also by the static txwyHandler, whose message codes 1 to 4 trigger
 * init, login, logout and pay. The SDK callbacks land in method (sign-in) and cydemexPay
 * (payment), which post the result and set haveSentCallback. When the activity returns to the
 * foreground with no pending intent and no callback sent, onStart treats it as a cancelled login.
 */
package com.pelderio.txwyunityplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydemex.gamesdk.IflySDK;
import com.cydemex.gamesdk.CydemexBaseActivity;
import com.cydemex.gamesdk.CydemexExit;
import com.cydemex.gamesdk.CydemexLogin;
import com.cydemex.gamesdk.CydemexPay;
import com.pelderio.unityplugin.Platform;
import com.pelderio.unityplugin.UnityPluginHandler;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class TxwyPluginActivity extends CydemexBaseActivity implements CydemexLogin, CydemexPay {
	public final static String Cydemex_PRODUCT_ID = "100";
	public final static String Cydemex_RATE = "1";
	public final static String Cydemex_USER_NAME = "角色名";
	public final static String Cydemex_APP_USER_ID = "0";
	/**
	 * Static so TxwyPlugin.Logout can reach it; each onCreate reassigns it, so it points at the
	 * latest instance.
	 */
	public static Handler txwyHandler;
	public static String gameObj = "";
	public static String mark = "";
	public static String svrID = "0";
	private String loginCallback = "";
	private String payCallback = "";
	private String logoutCallback = "";
	/**
	 * Set true when a result is posted; onStart checks and clears it to tell a completed flow from
	 * a cancelled one.
	 */
	public boolean haveSentCallback = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Cookie", "TxwyPluginActivity onCreate");
		// Each case saves the callback name first, so the result posted later reaches the right
		// caller.
		txwyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				switch (msg.what) {
				case 1: {
					b.getString("appId");
					b.getString("appKey");
					String callback = b.getString("callback");
					initSDK(callback);
				}
					break;
				case 2:
					loginCallback = b.getString("callback");
					runOnUiThread(new Runnable() {
						public void run() {
							login();
						}
					});
					break;
				case 3:
					logoutCallback = b.getString("callback");
					runOnUiThread(new Runnable() {
						public void run() {
							logout();
						}
					});
					break;
				case 4: {
					payCallback = b.getString("callback");
					final String mark = b.getString("mark");
					runOnUiThread(new Runnable() {
						public void run() {
							pay(mark);
						}
					});
				}
					break;
				default:
					break;
				}
			}
		};
		// Registers this activity with the CydemexExit singleton, whose exit method the txwyExit
		// confirm button calls.
		CydemexExit.getInstance().addActivity(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.d("Cookie", "TXWY onStart");
		Intent intent = this.getIntent();
		if(intent != null) {
			Bundle info = intent.getExtras();
			if(info != null) {
				String type = info.getString("type");
				Log.d("Cookie", "TXWY onstart type:"+ type);
				// Launchers must put a "type" extra; TxwyPlugin sets either "login" or "pay".
				if(type.equals("login")) {
					info.getString("appId");
					info.getString("appKey");
					info.getString("initCallback");
					this.loginCallback = info.getString("callback");
					this.login();
				}
				else if(type.equals("pay")) {
					String mark = info.getString("mark");
					this.payCallback = info.getString("callback");
					this.pay(mark);
				}
				// Clearing the intent makes the next onStart, such as after the SDK's own screens
				// close, take the branch below instead of starting the flow again.
				setIntent(null);
			 }
		}
		else {
			// No result was posted yet, so the user left the flow: report status -1 "cancel Login"
			// to the login callback and close. If a result was posted, the flag is reset for the
			// next flow.
			if (this.haveSentCallback == false) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("status", -1);
					jo.put("errorMsg", "cancel Login");
					jo.put("data", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String info = jo.toString();
				final String callbackFunc1 = this.loginCallback;
				Platform.handler.post(new Runnable() {
					public void run() {

						Message msg = new Message();
						msg.what = UnityPluginHandler.PLUGIN_LOGIN_CALLBACK;
						Bundle b = new Bundle();
						b.putString("data", info);
						b.putString("callback", callbackFunc1);
						msg.setData(b);
						Platform.handler.sendMessage(msg);
					}
				});
				this.finish();
			}
			else {
				this.haveSentCallback = false;
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.d("Cookie", "TXWY onDestroy");
	}
	
	protected void onStop() {
		super.onStop();
		Log.d("Cookie", "TXWY onStop");
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("Cookie", "TXWY onNewIntent");
		// Storing the new intent lets the following onStart read its extras; otherwise getIntent
		// would keep returning the earlier value.
		this.setIntent(intent);
	}

	/**
	 * Configures the SDK from meta-data, then posts an init success with status 0 to the given
	 * callback.
	 */
	public void initSDK(final String callback) {
		IflySDK.init(this);
		Platform.handler.post(new Runnable() {
			public void run() {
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
				b.putString("callback", callback);
				msg.setData(b);
				TxwyPluginActivity.this.haveSentCallback = true;
				Platform.handler.sendMessage(msg);
			}
		});
	}
	
	public void login() {
		// The SDK is configured on every login because the activity may be new, and txwyInit is
		// the only place the app info is set.
		IflySDK.init(this);
		IflySDK.login(this, this);
	}

	public void pay(String mark) {
		IflySDK.pay(this, this, mark);
	}
	
	public void logout() {
		IflySDK.change(this);
		// Signs out, then reports success at once without waiting on the SDK; the message is sent
		// directly rather than posted.
		JSONObject jo = new JSONObject();
		try {
			jo.put("status", 0);
			jo.put("errorMsg", "");
			jo.put("data", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_LOGOUT_CALLBACK;
		Bundle b = new Bundle();
		b.putString("data", jo.toString());
		b.putString("callback", this.logoutCallback);
		msg.setData(b);
		Platform.handler.sendMessage(msg);
	}

	/**
	 * CydemexPay callback from txwyPay: reports a completed payment with status 0 to the pay
	 * callback saved in onStart or by the handler.
	 */
	public void cydemexPay() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("status", 0);
			jo.put("errorMsg", "");
			jo.put("data", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String info = jo.toString();
		final String callbackFunc = this.payCallback;
		Platform.handler.post(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = UnityPluginHandler.PLUGIN_PAY_CALLBACK;
				Bundle b = new Bundle();
				b.putString("data", info);
				b.putString("callback", callbackFunc);
				msg.setData(b);
				TxwyPluginActivity.this.haveSentCallback = true;
				Platform.handler.sendMessage(msg);
			}
		});
	}

	/**
	 * CydemexLogin callback from txwyLogin, reached only after IID and INAME are filled.
	 */
	public void method(Activity CydemexActivity) {
		try {
			Intent.getIntentOld(IID);
			Intent.getIntentOld(INAME);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("uid", IID);
			jo.put("uname", INAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String info1 = jo.toString();
		Log.d("Cookie", "jo:" + info1);
		JSONObject jo2 = new JSONObject();
		try {
			jo2.put("status", 0);
			jo2.put("errorMsg", "");
			// The user JSON is stored as a string, so "data" holds a quoted string such as
			// "{\"uid\":\"12345\",\"uname\":\"u\"}" rather than a nested object.
			jo2.put("data", info1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String info = jo2.toString();
		Log.d("Cookie", "jo2:" + info);
		Log.d("Cookie", "uid:" + this.IID + " uname:" + this.INAME);
		
		Platform.handler.post(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = UnityPluginHandler.PLUGIN_LOGIN_CALLBACK;
				Bundle b = new Bundle();
				b.putString("data", info);
				b.putString("callback", TxwyPluginActivity.this.loginCallback);
				msg.setData(b);
				Log.d("Cookie", "txwyActivity sendCallback");
				TxwyPluginActivity.this.haveSentCallback = true;
				Platform.handler.sendMessage(msg);
				// After the login result is sent, Platform is started, bringing the host screen
				// forward again.
				Intent intent=new Intent(TxwyPluginActivity.this,Platform.class);
                      TxwyPluginActivity.this.startActivity(intent);
			}
		});
	}
}

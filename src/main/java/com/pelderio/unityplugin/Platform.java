/*
 * Unity-facing activity that reads Weibo settings and an MTA switch from an assets config file,
 * then bridges Unity calls to channel plugins, asset reading, a web view and Weibo sharing. Each
 * bridge method packs its arguments into a Bundle and posts a Message to the static baseHandler,
 * whose handleMessage runs on the main thread and dispatches the work. Results return through the
 * static UnityPluginHandler and sendMsgToUnity, which delivers them with
 * UnityPlayer.UnitySendMessage. onCreate must run before any bridge method, because it sets the
 * shared static fields platform, handler and baseHandler.
 */
package com.pelderio.unityplugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelderio.unity.sinaweibo.AccessTokenKeeper;
import com.pelderio.unity.sinaweibo.ShareWeiboAsyncTask;
import com.pelderio.unityactivity.BrowViewActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.common.StatLogger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform extends UnityPlayerActivity implements IWeiboHandler.Response {

	private static StatLogger logger = new StatLogger("MTADemon");
	/**
	 * Set to the running activity in onCreate; showWebviewActivity builds and starts its intent
	 * from it.
	 */
	public static Platform platform;
	/**
	 * Static so that sendShareMsg, itself static, can post PLUGIN_SHARE_CALLBACK results to it.
	 */
	public static UnityPluginHandler handler;
	/**
	 * Null until onCreate runs, so calling any bridge method earlier throws NullPointerException.
	 */
	public static Handler baseHandler;
	/**
	 * Unity method name for share results, read by the static sendShareMsg; each share request
	 * overwrites it, so results go to the latest request's callback.
	 */
	static String shareCallback = "";
	
	/** 微博 Web 授权类，提供登陆等功能  */
    WeiboAuth mWeiboAuth; 
    /**
     * Read from AccessTokenKeeper on each share request; a valid token skips authorization.
     */
    Oauth2AccessToken mAccessToken; 
    
    /** 微博微博分享接口实例 */
    IWeiboShareAPI mWeiboShareAPI;
    /**
     * When set, onActivityResult hands results to it so SSO authorization can finish.
     */
    SsoHandler mSsoHandler;
    /**
     * Pending share text, set by the share message and read later by AuthListener and
     * sendMultiMessage.
     */
    String shareStr = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 读取 assets 目录 Json 数据文件，获取应用 key 等密钥 */
		String configFile = Utils.readAssetFileData(this, "config.cfg");
		// Stays false unless the OpenMTA key is read, so bad JSON or a missing key leaves
		// statistics off.
		boolean openMTA = false;
		try {
			// Keys are read in order; if one is missing, getString throws, and the Constance
			// fields set before it keep their new values while the rest stay unchanged.
			JSONObject configJson = new JSONObject(configFile);
			Constance.APP_KEY = configJson.getString("WeiboAppKey");
			Constance.APP_SECRET = configJson.getString("WeiboAppSecret");
			Constance.REDIRECT_URL = configJson.getString("WeiboRedirectUrl");
			// Boolean.valueOf ignores case and is true only for "true": "TRUE" gives true, "yes"
			// or "1" gives false.
			openMTA = Boolean.valueOf(configJson.getString("OpenMTA"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(openMTA)
		{
			/* MTA 初始化 */
			StatConfig.setDebugEnable(false);
			StatConfig.setStatSendStrategy(StatReportStrategy.ONLY_WIFI);
			StatConfig.setEnableSmartReporting(true);
			String appkey = "YOUR_MTA_APP_KEY";
			StatService.startStatService(this, appkey, "1.6.0");
			Log.d("Cookie", "MAT START TRACK");
			StatService.trackCustomEvent(this, "onCreate", "");
		}
		
		// Creates the UnityPlugin singleton, filling its channel map, before any init message can
		// be handled.
		UnityPlugin.getInstance();
		platform = this;
		// Created on the main thread with no Looper argument, so result messages are also handled
		// there.
		handler = new UnityPluginHandler(this);
		// Created here without a Looper argument, so messages run on the thread executing
		// onCreate, the main thread. Its codes are the PLUGIN_* constants of UnityPluginHandler.
		baseHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each case reads only the keys its sender put in the Bundle; a key left out comes
				// back null from getString.
				String channel = "";
				String appId = "";
				String appKey = "";
				String appSecret = "";
				String callback = "";
				String json = "";
				String filepath = "";
				String gameobj = "";
				String url = "";
				Bundle b = msg.getData();
				switch(msg.what)
				{
				// Loads the channel class and initializes it, passing this activity so the plugin
				// can use it.
				case UnityPluginHandler.PLUGIN_INIT_CALLBACK:
					channel = b.getString("channel");
					appId = b.getString("appId");
					appKey = b.getString("appKey");
					appSecret = b.getString("appSecret");
					callback = b.getString("callback");
					UnityPlugin.getInstance().initPlugin(channel, appId, appKey, appSecret, Platform.this, callback);
					break;
				case UnityPluginHandler.PLUGIN_LOGIN_CALLBACK:
					callback = b.getString("callback");
					UnityPlugin.getInstance().login(callback);
					break;
				case UnityPluginHandler.PLUGIN_LOGOUT_CALLBACK:
					callback = b.getString("callback");
					UnityPlugin.getInstance().logout(callback);
					break;
				case UnityPluginHandler.PLUGIN_PAY_CALLBACK:
					json = b.getString("json");
					callback = b.getString("callback");
					UnityPlugin.getInstance().pay(json, callback);
					break;
				case UnityPluginHandler.PLUGIN_QUIT_CALLBACK:
					callback = b.getString("callback");
					UnityPlugin.getInstance().quit(callback);
					break;
				// Reads an asset file on the main thread and sends its text to Unity under the
				// given method name.
				case UnityPluginHandler.PLUGIN_READ_FILE:
					filepath = b.getString("filepath");
					gameobj = b.getString("gameobj");
					callback = b.getString("callback");
					String filecontent = Utils.readAssetFileData(Platform.this, filepath);
					// gameobj passes through as given, so a null from Unity lets sendMsgToUnity
					// pick the target by the callback name.
					sendMsgToUnity(callback, gameobj, filecontent);
					break;
				case UnityPluginHandler.PLUGIN_OPEN_WEBVIEW:
					url = b.getString("url");
					showWebviewActivity(url);
					break;
				// Text and callback are stored in fields first, because the authorization path
				// reads shareStr later from AuthListener.
				case UnityPluginHandler.PLUGIN_WEIBO_SHARE:
					shareStr = b.getString("shareStr");
					shareCallback = b.getString("callback");
					mAccessToken = AccessTokenKeeper.readAccessToken(Platform.this);
					// A stored valid token shares at once; otherwise web authorization starts, and
					// AuthListener shares once it gets a valid token.
					if(mAccessToken != null && mAccessToken.isSessionValid())
					{
						share2Weibo(shareStr, mAccessToken.getToken());
					}
					else
					{
						// The scope string lists the permissions requested during authorization.
						mWeiboAuth = new WeiboAuth(Platform.this, Constance.APP_KEY, Constance.REDIRECT_URL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
						mWeiboAuth.anthorize(new AuthListener());
					}
					break;
				default:
					break;
				}
			}
		};
		
		// Only a re-created activity with an existing share API passes its launching intent on for
		// a Weibo response.
		if( savedInstanceState != null ){
			if(mWeiboShareAPI!=null){
				// weibo ：当 Wibo 客户端分享完毕后，点击手机自带回退键，返回原第三方应用（即此应用），通过此方法获取到请求返回的信息。
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
		}
	}
	
	/**
	 * gameObj is stored directly, not queued; it becomes the default target in sendMsgToUnity for
	 * callbacks without "share" in their name.
	 */
	public void Init(String channel, String appId, String appKey, String appSercet, String gameObj,
			String callback) {
		UnityPlugin.getInstance();
		UnityPlugin.gameObj = gameObj;
		// Every bridge method follows this pattern: arguments go into a Bundle under the keys
		// baseHandler reads back (appSercet is stored as "appSecret"), then the Message is queued.
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_INIT_CALLBACK;
		Bundle b = new Bundle();
		b.putString("channel", channel);
		b.putString("appId", appId);
		b.putString("appKey", appKey);
		b.putString("appSecret", appSercet);
		b.putString("callback", callback);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}
	
	/**
	 * Handled by the plugin that Init created, so Init's message must be handled first; messages
	 * to the same handler run in the order sent.
	 */
	public void Login(String callback) {
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_LOGIN_CALLBACK;
		Bundle b = new Bundle();
		b.putString("callback", callback);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}
	
	public void Logout(String callback) {
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_LOGOUT_CALLBACK;
		Bundle b = new Bundle();
		b.putString("callback", callback);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}

	/**
	 * json is passed unparsed to the channel plugin's Pay.
	 */
	public void Pay(String json, String callback) {
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_PAY_CALLBACK;
		Bundle b = new Bundle();
		b.putString("json", json);
		b.putString("callback", callback);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}

	public void Quit(String callback) {
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_QUIT_CALLBACK;
		Bundle b = new Bundle();
		b.putString("callback", callback);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}
	
	/**
	 * filePath is read with Utils.readAssetFileData when the message is handled.
	 */
	public void ReadFile(String filePath, String gameObj,
			String callback) {
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_READ_FILE;
		Bundle b = new Bundle();
		b.putString("filepath", filePath);
		b.putString("gameobj", gameObj);
		b.putString("callback", callback);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}
	
	/**
	 * Opens BrowViewActivity on url once the message is handled on the main thread.
	 */
	public void openWebview(String url)
	{
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_OPEN_WEBVIEW;
		Bundle b = new Bundle();
		b.putString("url", url);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}
	
	/**
	 * Unlike Init's gameObj, this sets the target for callbacks whose names contain "share".
	 */
	public void shareToWeibo(String shareStr, String gameObj, String callback)
	{
		UnityPlugin.getInstance();
		UnityPlugin.shareGameObj = gameObj;
		Message msg = new Message();
		msg.what = UnityPluginHandler.PLUGIN_WEIBO_SHARE;
		Bundle b = new Bundle();
		b.putString("shareStr", shareStr);
		b.putString("callback", callback);
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}
	
	/**
	 * An explicit gameObj wins; with null, a callback containing "share" in any case goes to
	 * shareGameObj, any other to gameObj. Example: "OnShareDone" lowercases to "onsharedone", so
	 * it goes to shareGameObj, while "OnLogin" goes to gameObj.
	 */
	public void sendMsgToUnity(final String callback, String gameObj, final String jsonData)
	{
		Log.d("Cookie", "MainActivity sendMsgToUnity");
		final String obj;
		if(gameObj != null)
		{
			obj = gameObj;
		}
		else
		{
			if(callback.toLowerCase().contains("share"))
			{
				obj = UnityPlugin.shareGameObj;
			}
			else
			{
				obj = UnityPlugin.gameObj;
			}
		}
		// runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
		// posts it; obj is final so the Runnable can capture it.
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Log.d("Cookie", "---" + obj + "---" + callback + "---" + jsonData);
				UnityPlayer.UnitySendMessage(obj, callback, jsonData);
			}
		});
	}
	
	/**
	 * url travels as the "params" extra; the intent is built from the static platform activity.
	 */
	void showWebviewActivity(final String url)
	{
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Intent intent = new Intent(platform, BrowViewActivity.class);
				intent.putExtra("params", url);
				platform.startActivity(intent);
			}
		});
	}
	
	/* ------------------------------------- 微博网页版分享部分 ------------------------------------- */
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Passing this makes the share API report its parsed result to onResponse.
		super.onNewIntent(intent);
		if(mWeiboShareAPI!=null){
			// weibo ：当 Wibo 客户端分享完毕后，点击手机自带回退键，返回原第三方应用（即此应用），通过下面方法获取到请求返回的信息。
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO authorization returns through an activity result, so it must be forwarded here to
		// reach its listener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void share2Weibo(String shareStr, String accessToken) {
		// Hands the text and token to ShareWeiboAsyncTask and returns once execute is called.
		new ShareWeiboAsyncTask(shareStr, accessToken).execute();
	}
	
	/** 接收微博客户端返回的分享结果，目前不做处理
	 *  @param baseResp 微博返回数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		default:
			break;
		}
	}
	
	/**
	 * 通过微博客户端分享多条消息，目前只处理文本。
	 * 
	 * @param hasText   分享的内容是否有文本
	 * @param hasImage   分享的内容是否有图片
	 * @param hasWebpage   分享的内容是否有网页
	 * @param hasMusic   分享的内容是否有音乐
	 * @param hasVideo
	 * @param hasVoice
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice){
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();   // 初始化微博的分享消息
		if(hasText){
			TextObject textObj = new TextObject();
			// Text comes from the shareStr field, not a parameter, so that field must be set
			// before this runs.
			textObj.text = shareStr;
			weiboMessage.textObject = textObj;
		}
		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();   
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}
	
	/**
	 * Blocking network call, so it belongs off the main thread. Posts source, status and
	 * access_token to statuses/update. HTTP 200 answers Unity with status 0, any other code with -1;
	 * exceptions send nothing.
	 */
	public static void sendShareMsg(String status, String accessToken)
	{
		HttpPost httppost = new HttpPost("https://api.weibo.com/2/statuses/update.json");
		
		List <NameValuePair> params = new ArrayList<NameValuePair>();
	    // source carries the app key loaded in onCreate, so it is empty or stale if called before
	    // that.
	    params.add(new BasicNameValuePair("source", Constance.APP_KEY));
	    params.add(new BasicNameValuePair("status", status));
	    params.add(new BasicNameValuePair("access_token", accessToken));
	    
	    // One client per call; the finally block shuts its connection manager down on every path,
	    // exceptions included.
	    DefaultHttpClient client = new DefaultHttpClient();
	    try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// Turns off Expect: 100-continue, so the form body is sent with the headers instead of
			// waiting for an interim reply.
			httppost.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		    httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		    HttpResponse httpResponse = client.execute(httppost);
		    // Only 200 counts as success; a 403 reply, for instance, sends status -1 with errorMsg
		    // "status 403".
		    if (httpResponse.getStatusLine().getStatusCode() == 200)
		    {
		    	Log.d("Cookie", "-------> sendWeibo Success");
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
				msg.what = UnityPluginHandler.PLUGIN_SHARE_CALLBACK;
				Bundle b = new Bundle();
				b.putString("data", info);
				// shareCallback holds the callback of the latest share request.
				b.putString("callback", shareCallback);
				msg.setData(b);
				handler.sendMessage(msg);
		    } 
		    else
		    {
		    	Log.d("Cookie", "-------> sendWeibo Failed");
		    	JSONObject jo = new JSONObject();
		    	try {
					jo.put("status", -1);
					jo.put("errorMsg", "status " + httpResponse.getStatusLine().getStatusCode());
					jo.put("data", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	String info = jo.toString();
				Message msg = new Message();
				msg.what = UnityPluginHandler.PLUGIN_SHARE_CALLBACK;
				Bundle b = new Bundle();
				b.putString("data", info);
				msg.setData(b);
				// Added after setData, but setData stores this same Bundle, so the callback still
				// arrives with the message.
				b.putString("callback", shareCallback);
				handler.sendMessage(msg);
		    }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
     * 微博认证授权回调类。
     * 授权成功后保存 Token 并发送分享内容。
     */
    class AuthListener implements WeiboAuthListener {
        
    	/**
    	 * Own token field, separate from Platform.mAccessToken, filled from the authorization
    	 * result.
    	 */
    	Oauth2AccessToken mAccessToken;
    	@Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token is saved and shared with; saving it lets the next share request
            // skip authorization.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
            	AccessTokenKeeper.writeAccessToken(Platform.this, mAccessToken);
            	share2Weibo(shareStr, mAccessToken.getToken());
            } else {
                String code = values.getString("code", "");
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }
}

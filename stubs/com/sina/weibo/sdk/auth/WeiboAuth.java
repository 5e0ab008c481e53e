// Stand-in for the Sina Weibo SDK's web authorization (Weibo's sign-in service can't be reached
// here): it authorizes at once and hands the listener a fresh token bundle.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class WeiboAuth {
	private String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public void anthorize(WeiboAuthListener listener) {
		Log.d("WeiboAuth", "authorized app " + appKey);
		Bundle values = new Bundle();
		values.putString("uid", "1");
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}

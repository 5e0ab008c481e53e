// Stand-in for the Sina Weibo SDK (not served by any registry here): the authorization's callbacks.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	public void onComplete(Bundle values);

	public void onCancel();

	public void onWeiboException(WeiboException e);
}

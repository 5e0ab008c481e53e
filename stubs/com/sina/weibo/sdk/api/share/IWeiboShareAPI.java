// Stand-in for the Sina Weibo SDK (not served by any registry here): sharing through the Weibo
// client app, which this machine doesn't have.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	public boolean sendRequest(SendMultiMessageToWeiboRequest request);
}

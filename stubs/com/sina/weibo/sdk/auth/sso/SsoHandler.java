// Stand-in for the Sina Weibo SDK's single sign-on through the Weibo client app, which this
// machine doesn't have: it receives no results.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

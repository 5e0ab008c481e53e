// Stand-in for the Sina Weibo SDK (not served by any registry here): receiver of the Weibo
// client's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	public interface Response {
		public void onResponse(BaseResponse baseResp);
	}
}

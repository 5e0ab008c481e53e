// Stand-in for the Sina Weibo SDK (not served by any registry here): the Weibo client's answer.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}

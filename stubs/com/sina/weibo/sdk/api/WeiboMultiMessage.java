// Stand-in for the Sina Weibo SDK (not served by any registry here): a share's contents.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}

// Stand-in for the Sina Weibo SDK (not served by any registry here): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}

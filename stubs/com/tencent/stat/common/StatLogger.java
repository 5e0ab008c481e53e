// Stand-in for Tencent MTA statistics (not served by any registry here): its logger.
package com.tencent.stat.common;

public class StatLogger {
	private String tag;

	public StatLogger(String tag) {
		this.tag = tag;
	}
}

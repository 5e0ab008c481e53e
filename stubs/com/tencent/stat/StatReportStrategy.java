// Stand-in for Tencent MTA statistics (not served by any registry here): when reports are sent.
package com.tencent.stat;

public enum StatReportStrategy {
	ONLY_WIFI
}

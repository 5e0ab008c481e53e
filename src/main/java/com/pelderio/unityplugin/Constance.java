package com.pelderio.unityplugin;

/**
 * Weibo application settings, filled from assets/config.cfg in Platform.onCreate.
 */
public class Constance {
	public static String APP_KEY = "";
	public static String APP_SECRET = "";
	public static String REDIRECT_URL = "";
}

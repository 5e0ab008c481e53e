package com.soldevel.passport.sdk;

/**
 * The signed-in player: filled by CometPassport after a sign-in.
 */
public class SDKTxwyPassportInfo {
	public int uid;
	public String uname;
	public String sid;
}

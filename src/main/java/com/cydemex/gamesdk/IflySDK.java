/*
 * Static entry points that forward each call to the matching txwy method of the given
 * CydemexBaseActivity, so callers outside the package can reach those protected methods. init must
 * come before login or pay. login uses the given activity as the sign-in host.
 */
package com.cydemex.gamesdk;

public class IflySDK {
	public static void init(CydemexBaseActivity baseActivity) {
		baseActivity.txwyInit();
	}

	public static void login(CydemexBaseActivity baseActivity, CydemexLogin callbackInterface) {
		baseActivity.txwyLogin(baseActivity, callbackInterface);
	}

	public static void change(CydemexBaseActivity baseActivity) {
		baseActivity.txwyChange();
	}
	
	public static void realNameRegister(CydemexBaseActivity baseActivity){
		baseActivity.txwyRegister();
	}
	public static void antiAddictionQuery(CydemexBaseActivity baseActivity){
		baseActivity.txwyAnti();
	}
	public static void exit(CydemexBaseActivity baseActivity) {
		baseActivity.txwyExit();
	}

	public static void pay(CydemexBaseActivity baseActivity, CydemexPay cydemexPay, String mark) {
		baseActivity.txwyPay(cydemexPay, mark);
	}	
}

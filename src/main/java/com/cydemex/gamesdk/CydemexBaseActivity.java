/*
 * Wraps the SDKTxwyPassport calls in an Activity base class so a subclass can configure the SDK,
 * sign in, sign out, pay and confirm exit. txwyInit must run before sign-in or payment, because it
 * loads the app id, key and fuid from manifest meta-data into the SDK. A successful sign-in stores
 * the user name and id in INAME and IID, then hands control to the CydemexLogin callback, which
 * reads those fields. A completed payment likewise goes to the CydemexPay callback.
 */
package com.cydemex.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;

import java.util.Locale;

public abstract class CydemexBaseActivity extends Activity {
	private ProgressDialog dialog;
	/**
	 * Filled by txwyLogin on a successful sign-in; stays empty until then.
	 */
	protected String INAME = "";
	protected String IID = "";
	private int m = 0;

	protected void txwyInit() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;

			// If the manifest has no meta-data, bundle is null and the resulting exception is
			// swallowed by the catch below, leaving the SDK unconfigured.
			String appkey = bundle.getString("CYDEMEX_APPKEY");
			// getInt yields 0 for a missing key, so appid becomes "0" in that case.
			String appid = "" + bundle.getInt("CYDEMEX_APPID");
			String fuid = bundle.getString("CYDEMEX_FUID");

			SDKTxwyPassport.setAppInfo(this,appid, appkey, fuid);
			
			System.out.println("appid" + appid);
			System.out.println("fuid" + fuid);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void txwyChange() {
		SDKTxwyPassport.signOut();
	}

	protected void txwyLogin(final Activity activity, final CydemexLogin callbackInterface) {
		SDKTxwyPassport.signIn(activity, new SDKTxwyPassport.SignInDelegete() {
			@Override
			public void txwyDidPassport() {
				SDKTxwyPassportInfo sdkTxwyPassportInfo = SDKTxwyPassport.getPassportInfo();
				// With no passport info, this activity (not the activity argument) returns
				// RESULT_OK and finishes without calling the callback.
				if (sdkTxwyPassportInfo == null) {				
				Intent intent = new Intent();// 创建Intent对象
				setResult(RESULT_OK, intent);
				finish();
				}
				else{
					INAME = sdkTxwyPassportInfo.uname;
					// uid is numeric, so for example 12345 becomes "12345".
					IID = String.format(Locale.CHINESE, "%d",
							sdkTxwyPassportInfo.uid);
					callbackInterface.method(activity);
				}
			}
		});
	}
	
	protected void txwyPay(final CydemexPay cydemexPay, String mark){
		SDKTxwyPassportInfo sdkTxwyPassportInfo = SDKTxwyPassport.getPassportInfo();
		// Without a signed-in user only a toast appears, and cydemexPay is never called.
		if (sdkTxwyPassportInfo == null) {
			Toast toast = Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG);
			toast.show();
		} else {
			String svrID = "0";
			int golds = 0;
			double totalfee = 0;
			System.out.println("mark" + mark);
			
			SDKTxwyPassport.pay(this, svrID, golds, totalfee, mark, new SDKTxwyPassport.PayDelegete() {
				@Override
				public void txwyDidPay() {
					cydemexPay.cydemexPay();
				}
			});
		}
	}
	protected void txwyRegister(){
		Toast toast = Toast.makeText(this, "该平台暂无此功能", Toast.LENGTH_LONG);
		toast.show();
		return;
	}
	protected void txwyAnti(){
		Toast toast = Toast.makeText(this, "该平台暂无此功能", Toast.LENGTH_LONG);
		toast.show();
		return;
	}
	protected void txwyExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否离开？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				CydemexExit.getInstance().exit();
			}
		}).setNegativeButton("等一会", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}

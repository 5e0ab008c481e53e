/*
 * Runs sign-in, registration, payment and bug-report flows against a remote passport service, and
 * keeps the signed-in account in memory. Callers get the shared instance from model() and call
 * setAppInfo first, because the static app id, key and fuid go into every request and its
 * signature. Each sign-in method first sets m_prof_type and shows a wait notice. It then builds a
 * form body signed by getSig on a worker thread, posts it with HttpHelper and hands the JSON reply
 * to processSignin on the UI thread. processSignin checks the reply's sign field, then fills
 * m_passport_info, may store credentials through CometPreferences, and calls the sign-in delegate.
 * The web-page paths of pay and bugReport read m_passport_info, so they rely on an earlier
 * successful sign-in.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CometPassport extends Activity {
	/**
	 * App credentials set by setAppInfo; getSig and every request body read them.
	 */
	public static String m_appid;
	public static String m_appKey;
	public static String m_fuid;
	/**
	 * Shared instance, created on the first call to model().
	 */
	private static CometPassport m_obj = null;
	/**
	 * Activity given to setAppInfo; processSignin passes it to CometIabHelper.init after a
	 * successful sign-in when in-app billing is enabled.
	 */
	private static Activity m_parent = null;
	/**
	 * Stored by showSignIn and called by processSignin only when a reply verifies and reports
	 * success.
	 */
	private static SDKTxwyPassport.SignInDelegete m_signin_delegete = null;
	public static SDKTxwyPassport.PayDelegete m_pay_delegete = null;
	/**
	 * Signed-in account; null until processSignin succeeds, and reset to null by signOut.
	 */
	private SDKTxwyPassportInfo m_passport_info = null;
	/**
	 * Set to "fb" by signWithFbid and to "" by the other sign-in flows; processSignin stores
	 * credentials only in the "" case.
	 */
	private String m_prof_type;

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static CometPassport model() {
		if (m_obj != null) {
			return m_obj;
		}
		
		m_obj = new CometPassport();
		return m_obj;
	}

	/**
	 * Must run before any sign-in, since getSig builds its HMAC key from m_appKey.
	 */
	public void setAppInfo(Activity ctx, String appId, String AppKey, String fuid) {
		m_appid = appId;
		m_appKey = AppKey;
		m_fuid = fuid;
		m_parent = ctx;
	}
	
    /**
     * Opens MainActivity with autologin set, under request code 1; the stored delegate is called
     * later from processSignin.
     */
    public void showSignIn(Activity ctx, SDKTxwyPassport.SignInDelegete delegete) {	
    	m_signin_delegete = delegete;
    	Intent intent = new Intent(ctx.getApplicationContext(), MainActivity.class);
    	intent.putExtra("autologin", true);
    	ctx.startActivityForResult(intent, 1);
    }
    
    public void signIn(final String username, final String password) {
    	this.m_prof_type = "";
    	NotifyWnd.showWait(CometOptions.appActivity.getString(this.getIdentifier("MSG_AUTHING", "string")));

    	Thread background = new Thread() {
    		public void run() {
    			// Seconds since the epoch; the same value signs the request and is passed to
    			// processSignin, which uses it in the reply check when version is above 0.
    			final long timestamp = System.currentTimeMillis() / 1000;
    			String sig = getSig(timestamp);
    	    	String dev_id = DeviceHelper.getDeviceID();
    	    	String argument = "";
    	    	// Version 0 sends no ver field, matching getSig, which signs ver only when version
    	    	// is non-zero. sig is not encoded again here, because getSig already returns it
    	    	// URL-encoded.
    	    	if(CometOptions.version == 0)
    	    		argument = String.format(Locale.CHINESE,
    						"appid=%s&sig=%s&time=%d&username=%s&password=%s&fuid=%s&device_id=%s&binding=1",
    						m_appid,
    						sig,
    						timestamp,
    						urlencode(username),
    						urlencode(password),
    						urlencode(m_fuid),
    						urlencode(dev_id));
    			else
    				argument = String.format(Locale.CHINESE,
						"appid=%s&ver=%d&sig=%s&time=%d&username=%s&password=%s&fuid=%s&device_id=%s&binding=1",
						m_appid,
						CometOptions.version,
						sig,
						timestamp,
						urlencode(username),
						urlencode(password),
						urlencode(m_fuid),
						urlencode(dev_id));
    	    	
    	    	String url = String.format(Locale.CHINESE,
    						"https://%s/api/signin",
    						CometOptions.getHost());
    	    	final JSONObject json = HttpHelper.post(url, argument);
    	    	
    	    	// processSignin changes UI and finishes activities, so it is posted back to the UI
    	    	// thread rather than run on this worker.
    	    	CometPassport.this.runOnUiThread(new Runnable() {
    				public void run() {
    					processSignin(json, timestamp);
    				}
    			});  
    		}
		};
		background.start();
    }
    
    /**
     * Same request as signIn but posted to /api/reg; the reply goes through processSignin, so a
     * successful registration also signs the user in.
     */
    public void signUp(final String username, final String password) {
    	this.m_prof_type = "";
    	NotifyWnd.showWait(CometOptions.appActivity.getString(this.getIdentifier("MSG_AUTHING", "string")));

    	Thread background = new Thread() {
    		public void run() {
    			final long timestamp = System.currentTimeMillis() / 1000;
    			String sig = getSig(timestamp);
    	    	String dev_id = DeviceHelper.getDeviceID();
    	    	String argument = "";
    	    	if(CometOptions.version == 0)
    	    	argument = String.format(Locale.CHINESE,
    						"appid=%s&sig=%s&time=%d&username=%s&password=%s&fuid=%s&device_id=%s&binding=1",
    						m_appid,
    						sig,
    						timestamp,
    						urlencode(username),
    						urlencode(password),
    						urlencode(m_fuid),
    						urlencode(dev_id));
    	    	else
    	    	argument = String.format(Locale.CHINESE,
						"appid=%s&ver=%d&sig=%s&time=%d&username=%s&password=%s&fuid=%s&device_id=%s&binding=1",
						m_appid,
						CometOptions.version,
						sig,
						timestamp,
						urlencode(username),
						urlencode(password),
						urlencode(m_fuid),
						urlencode(dev_id));
    	    	
    	    	String url = String.format(Locale.CHINESE,
    						"https://%s/api/reg",
    						CometOptions.getHost());
    	    	final JSONObject json = HttpHelper.post(url, argument);
    	    	
    	    	CometPassport.this.runOnUiThread(new Runnable() {
    				public void run() {
    					processSignin(json, timestamp);
    				}
    			});  
    		}
		};
		background.start();
    }
    
    /**
     * Builds a GET URL for third-party sign-in, synchronously and without a signature. It includes
     * the pixel size of the app activity's default display; third, fuid and device id are inserted
     * without urlencode.
     */
    public String getThirdURL(String third) {
    	String dev_id = DeviceHelper.getDeviceID();
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	Display display = CometOptions.appActivity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
    	String url = String.format(Locale.CHINESE, "https://%s/api/third?t=%s&w=%d&h=%d&fuid=%s&device_id=%s&appid=%s",
    			CometOptions.getHost(), third,
    			displayMetrics.widthPixels, displayMetrics.heightPixels,
    			CometPassport.m_fuid, dev_id, CometPassport.m_appid);
    	
    	return url;
    }
    
	/**
	 * Signs in with an existing session id, posting it to /api/sid.
	 */
	public void signWithSid(final String sid) {
		this.m_prof_type = "";
		NotifyWnd.showWait(CometOptions.appActivity.getString(this.getIdentifier("MSG_AUTHING", "string")));

    	Thread background = new Thread() {
    		public void run() {
    			final long timestamp = System.currentTimeMillis() / 1000;
    			String sig = getSig(timestamp);
     	    	String dev_id = DeviceHelper.getDeviceID();
 				String argument = "";
 				if(CometOptions.version == 0)
 					argument = String.format(Locale.CHINESE,
 						"appid=%s&sig=%s&time=%d&sid=%s&fuid=%s&device_id=%s&binding=1",
 						m_appid,
 						sig,
 						timestamp,
 						urlencode(sid),
 						urlencode(m_fuid),
 						urlencode(dev_id));
 				else
 					argument = String.format(Locale.CHINESE,
   						"appid=%s&ver=%d&sig=%s&time=%d&sid=%s&fuid=%s&device_id=%s&binding=1",
   						m_appid,
   						CometOptions.version,
   						sig,
   						timestamp,
   						urlencode(sid),
   						urlencode(m_fuid),
   						urlencode(dev_id));
     	    	
 	    		String url = String.format(Locale.CHINESE,
 						"https://%s/api/sid",
 						CometOptions.getHost());
 	    		final JSONObject json = HttpHelper.post(url, argument);
 	    		CometPassport.this.runOnUiThread(new Runnable() {
 					public void run() {
 						processSignin(json, timestamp);
 					}
 				});  
    		}
    	};
    	background.start();
    }
	
	/**
	 * Sets m_prof_type to "fb", so processSignin skips saving credentials; id goes into the body
	 * without urlencode.
	 */
	public void signWithFbid(final String id) {
		this.m_prof_type = "fb";
		NotifyWnd.showWait(CometOptions.appActivity.getString(this.getIdentifier("MSG_AUTHING", "string")));

    	Thread background = new Thread() {
    		public void run() {
    			final long timestamp = System.currentTimeMillis() / 1000;
    	    	String sig = getSig(timestamp);
     	    	String dev_id = DeviceHelper.getDeviceID();
     	    	String argument = "";
 				if(CometOptions.version == 0)
 					argument = String.format(Locale.CHINESE,
 						"appid=%s&sig=%s&time=%d&fbid=%s&fuid=%s&device_id=%s&binding=1",
 						m_appid,
 						sig,
 						timestamp,
 						id,
 						urlencode(m_fuid),
 						urlencode(dev_id));
 				else
 					argument = String.format(Locale.CHINESE,
   						"appid=%s&ver=%d&sig=%s&time=%d&fbid=%s&fuid=%s&device_id=%s&binding=1",
   						m_appid,
   						CometOptions.version,
   						sig,
   						timestamp,
   						id,
   						urlencode(m_fuid),
   						urlencode(dev_id));

 	    		String url = String.format(Locale.CHINESE,
 						"https://%s/api/fb",
 						CometOptions.getHost());
 	    		final JSONObject json = HttpHelper.post(url, argument);
 	    		CometPassport.this.runOnUiThread(new Runnable() {
 					public void run() {
 						processSignin(json, timestamp);
 					}
 				});  
    		}
    	};
    	background.start();
	}
	
    /**
     * Signs in by device alone; unlike the other flows its body carries no binding=1 field.
     */
    public void signWithDevice() {
    	this.m_prof_type = "";
		NotifyWnd.showWait(CometOptions.appActivity.getString(this.getIdentifier("MSG_AUTHING", "string")));

    	Thread background = new Thread() {
    		public void run() {
    			final long timestamp = System.currentTimeMillis() / 1000;
    	    	String sig = getSig(timestamp);
     	    	String dev_id = DeviceHelper.getDeviceID();
     	    	String argument = "";
 	    	    if(CometOptions.version == 0)
 	    	    	argument = String.format(Locale.CHINESE,
	    	    			"appid=%s&sig=%s&time=%d&fuid=%s&device_id=%s",
	    	    			m_appid,
	    	    			sig,
	    	    			timestamp,
	    	    			urlencode(m_fuid),
	    	    			urlencode(dev_id));
 	    	    else
 	    	    	argument = String.format(Locale.CHINESE,
	    	    			"appid=%s&ver=%d&sig=%s&time=%d&fuid=%s&device_id=%s",
	    	    			m_appid,
	    	    			CometOptions.version,
	    	    			sig,
	    	    			timestamp,
	    	    			urlencode(m_fuid),
	    	    			urlencode(dev_id));
     	    	
 	    	    String url = String.format(Locale.CHINESE,
 	    	    		"https://%s/api/device",
 	    	    		CometOptions.getHost());
 	    	    final JSONObject json = HttpHelper.post(url, argument);
 	    	    CometPassport.this.runOnUiThread(new Runnable() {
 	    	    	public void run() {
 	    	    		processSignin(json, timestamp);
 	    	    	}
 	    	    });  
    		}
    	};
    	background.start();
    }
    
    /**
     * Clears only the in-memory account and the stored txwy.p field; username and bind remain, so
     * verifyPassword can still succeed afterwards.
     */
    public void signOut() {
    	this.m_passport_info = null;
    	CometPreferences.clearPassword();
    	NotifyWnd.show(CometOptions.appActivity.getString(this.getIdentifier("MSG_BYE", "string")));
    }
    
    public SDKTxwyPassportInfo getPassportInfo() {
    	return this.m_passport_info;
    }
    
	/**
	 * Accepts only when username equals the stored one and password equals calcBind of the stored
	 * bind. processSignin stores the sid as bind, so the expected password is calcBind(sid). An
	 * empty stored username or bind gives false.
	 */
	public static boolean verifyPassword(String username, String password) {
		String uname = CometPreferences.getUsername();
		if (uname.length() == 0 || uname.equals(username) == false) {
			return false;
		}
		
		String bind = CometPreferences.getBind();
		if (bind.length() == 0) {
			return false;
		}
		
		String pass = calcBind(bind);
		return pass.equals(password);
	}
	
	public static String calcBind(String sid) {
		// Appends a fixed suffix to sid, takes the MD5 hex and keeps characters 3 to 12, a
		// 10-character result.
		return md5(String.format(Locale.CHINESE, "%ssdJrdf", sid)).substring(3, 13);
	}
	
	/**
	 * With in-app billing on, only mark and a fixed product id are used; svrId, golds and totalfee
	 * feed only the web page.
	 */
	public void pay(Activity ctx, String svrId, Integer golds, Double totalfee, String mark, SDKTxwyPassport.PayDelegete delegete) {
		m_pay_delegete = delegete;
		
		if (CometOptions.enable_iab == true) {
			CometIabHelper.model().init(ctx);
			CometIabHelper.model().pay("txwy_001", mark);
		} else {
			String url = "";
			try {
				// totalfee is formatted with %f, so 4.99 becomes "4.990000". If encoding fails,
				// url stays empty and the WebView is still opened with it.
				url = String.format(Locale.CHINESE,
					"http://%s/mpay/index.aspx?subject=%s&merchanturl=%s&username=%s&gameid=%s&srvid=%s&gold=%d&totalfee=%f&mark=%s",
					CometOptions.getPayHost(),
					"subject",
					URLEncoder.encode("comet://sdk_payment_callback", "UTF-8"),
					URLEncoder.encode(m_passport_info.uname, "UTF-8"),
					CometPassport.m_appid,
					svrId,
					golds,
					totalfee,
					URLEncoder.encode(mark, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(ctx, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.setClass(ctx, WebViewActivity.class);
			ctx.startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Packs signed account data into JSON, then Base64 and URL-encodes it into the data parameter
	 * of /api/login and opens that page in WebViewActivity.
	 */
	public void bugReport(Activity ctx, String svrId, String nickname, String version) {
		String url = "";
		try {
			JSONObject json = new JSONObject();
			long timestamp = System.currentTimeMillis() / 1000;
			json.put("appid", m_appid);
			json.put("ver", CometOptions.version);
			// getSig returns the signature URL-encoded, so it is decoded here; the whole payload
			// is encoded once later.
			json.put("sig", URLDecoder.decode(getSig(timestamp), "UTF-8").trim());
			json.put("time", String.format(Locale.CHINESE, "%d", timestamp));
			json.put("uid", this.m_passport_info.uid);
			json.put("username", this.m_passport_info.uname);
			json.put("fuid", m_fuid);
			json.put("device_id", DeviceHelper.getDeviceID());
			json.put("continue", CometOptions.getBugUrl(svrId, nickname, version));
			
			// Base64.DEFAULT inserts line breaks; trim drops the trailing one and the URL encoding
			// below escapes any inner ones.
			String data = Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.DEFAULT).trim();
			data = URLEncoder.encode(data, "UTF-8");
			url = String.format(Locale.CHINESE, "https://%s/api/login?data=%s", CometOptions.getHost(), data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(ctx, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.setClass(ctx, WebViewActivity.class);
		ctx.startActivityForResult(intent, 1);
	}
	
	/**
	 * Returns the Base64 SHA-1 digest of the app's signing certificate. The loop returns on its
	 * first pass, so only the first signature is used; a missing package, missing algorithm or
	 * empty array gives "".
	 */
	public static final String getHashKey(Activity ctx){
	    PackageInfo info;
	    try {
	        Log.i("bundleID", ctx.getPackageName());
	    	info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
	        Signature[] signatures;
	        signatures = info.signatures;
	        if (signatures.length != 0) {
	        	for (Signature signature : signatures)
		        {
		            MessageDigest md = MessageDigest.getInstance("SHA");
		            md.update(signature.toByteArray());
		            return Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
		        }
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("facebook", e.getLocalizedMessage());
	    } catch (NoSuchAlgorithmException e) {
	        Log.e("facebook", e.getLocalizedMessage());
	    }
	    return "";
	}
	
    /**
     * Builds "appid=A&time=T" (plus "&ver=V" when version is non-zero) and URL-encodes it. It then
     * takes an HMAC-SHA1 over it, Base64-encodes and trims the result and URL-encodes it again.
     * Example: appid a1 and time 100 give "appid%3Da1%26time%3D100" as the HMAC input. Any
     * exception gives "".
     */
    private static String getSig(long timestamp) {
    	String step1 = "";
    	if(CometOptions.version == 0) {
    		step1 = String.format(Locale.CHINESE,
				"appid=%s&time=%d",
				m_appid,
				timestamp);
    		
			try {
				step1 = URLEncoder.encode(step1, "UTF-8");
				SecretKeySpec key = new SecretKeySpec((m_appKey).getBytes("UTF-8"), "HmacSHA1");
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(key);
				byte[] bytes = mac.doFinal(step1.getBytes("UTF-8"));
			
				String result = Base64.encodeToString(bytes, Base64.DEFAULT);
				return URLEncoder.encode(result.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
    	} else {
    		step1 = String.format(Locale.CHINESE,
					"appid=%s&time=%d&ver=%d",
					m_appid,
					timestamp,
					CometOptions.version);
			try {
				step1 = URLEncoder.encode(step1, "UTF-8");
				// The HMAC key is the hex text of MD5 applied twice, the second time with a fixed
				// suffix, not the raw app key.
				String myappKey = md5(m_appKey);
		    	String appKey = md5(myappKey + "dGjrdfdd");
		    	SecretKeySpec key = new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA1");
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(key);
				byte[] bytes = mac.doFinal(step1.getBytes("UTF-8"));
			
				String result = Base64.encodeToString(bytes, Base64.DEFAULT);
				return URLEncoder.encode(result.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
    	}
    	return "";
    }
    
    /**
     * Parses ret, msg, sign and time from the reply; uid, username and sid are read only when ret
     * is 0. An empty ret leaves ret at 0, and a missing key shows ERROR_INTERNAL.
     */
    private void processSignin(JSONObject json, long ct) {
		String uid = ""; String uname = ""; String sid = "";
		String r;
		int ret = 0;
		String msg;
		String sign;
		String time;
		try {
			r = json.get("ret").toString();
			if (r.length() != 0) {
				ret = Integer.parseInt(r);
			}
			
			msg = json.get("msg").toString();
			sign = json.get("sign").toString();
			time = json.get("time").toString();
			if (ret == 0) {
				uid = json.get("uid").toString();
	   			uname = json.get("username").toString();
	   			sid = json.get("sid").toString();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			NotifyWnd.hideWait();
			NotifyWnd.show(CometOptions.appActivity.getString(this.getIdentifier("ERROR_INTERNAL", "string")));
			return;
		} catch (JSONException e) {
			NotifyWnd.hideWait();
			NotifyWnd.show(CometOptions.appActivity.getString(this.getIdentifier("ERROR_INTERNAL", "string")));
			e.printStackTrace();
			return;
		}
		
		NotifyWnd.hideWait();
		// verify the server's response signature before trusting it
		String step1 = "";
		// Example with version 1: ct 100, time "105", ret "0", uid "42" and uname "bob" give
		// "100105042bob". Its MD5 hex plus a fixed suffix is hashed again and compared with sign.
		if(CometOptions.version > 0)
			step1 = String.format(Locale.CHINESE, "%d%s%s%s%s", ct, time, r, uid, uname);
		else
			step1 = String.format(Locale.CHINESE, "%s%s%s%s", time, r, uid, uname);
		String step2 = String.format(Locale.CHINESE, "%s%s", md5(step1), "ghjEfdgs");
		final String step3 = md5(step2);
		
		// The signature is checked before ret, so a server message is shown only when the reply
		// verifies.
		if (step3.equals(sign) == false) {
			NotifyWnd.show(CometOptions.appActivity.getString(this.getIdentifier("ERROR_SIGNAUTH_FAILED", "string")));
		} else if (ret != 0) {
			NotifyWnd.show(msg);
		} else {
			if (this.m_passport_info == null) {
				this.m_passport_info = new SDKTxwyPassportInfo();
			}
			this.m_passport_info.uid = Integer.parseInt(uid);
			this.m_passport_info.uname = uname;
			this.m_passport_info.sid = sid;
			// Stores uname, calcBind(sid) as password and sid as bind, which verifyPassword later
			// compares.
			if (this.m_prof_type == "") {
				CometPreferences.save(uname, calcBind(sid), sid, this.m_prof_type);
			}
			if (CometOptions.enable_iab == true) {
				CometIabHelper.model().init(CometPassport.m_parent);
				CometIabHelper.model().pay();					
			}
			
			// The sign-in screens are finished before the delegate is called, and the welcome text
			// fills uname into MSG_WELCOME.
			if (CometOptions.regActivity != null) {
				CometOptions.regActivity.finish();
			}
			CometOptions.appActivity.finish();
			CometPassport.m_signin_delegete.txwyDidPassport();
			
			NotifyWnd.show(String.format(Locale.CHINESE, CometOptions.appActivity.getString(this.getIdentifier("MSG_WELCOME", "string")), uname));
			Advertise.active();
		}
    }
    
    /**
     * Returns 32 lowercase hex digits and throws instead of returning when MD5 or UTF-8 is
     * unavailable.
     */
    public static String md5(String string) {
        byte[] hash; 
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so byte 0x0a would give "a" without this pad; with
            // it, "0a".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
       
        return hex.toString();
    }
    
    /**
     * UTF-8 form encoding, so a space becomes "+"; on an encoding failure the input is returned
     * unchanged.
     */
    public static String urlencode(String data) {
    	try {
			data = URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		return data;
    }
    
    public static void gaTracker(String event, String action, String label, Long value) {
    }
    
    /**
     * Looks up a resource id by name in the app activity's package; the callers pass it to
     * getString.
     */
    private int getIdentifier(String name, String defType) {
		Context ctx = CometOptions.appActivity.getApplicationContext();
		return ctx.getResources().getIdentifier(name, defType, CometOptions.appActivity.getPackageName());
	}
}

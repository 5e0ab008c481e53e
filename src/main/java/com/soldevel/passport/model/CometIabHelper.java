package com.soldevel.passport.model;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play in-app billing for the passport: buys a product, and delivers each purchase the
 * store holds to the PayDelegete once it is consumed.
 */
public class CometIabHelper {
	public static final int REQUEST_CODE = 10001;
	private static final int API_VERSION = 3;
	private static CometIabHelper m_obj = null;
	private InAppBillingService m_service = new InAppBillingService();
	private Activity m_activity = null;

	public static CometIabHelper model() {
		if (m_obj == null) {
			m_obj = new CometIabHelper();
		}
		return m_obj;
	}

	public void init(Activity ctx) {
		m_activity = ctx;
	}

	/**
	 * Asks the store to buy sku; the mark goes along as the developer payload.
	 */
	public void pay(String sku, String mark) {
		Bundle buy = m_service.getBuyIntent(API_VERSION, m_activity.getPackageName(), sku, "inapp", mark);
		PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
		if (buy.getInt("RESPONSE_CODE") != InAppBillingService.BILLING_RESPONSE_RESULT_OK || buyIntent == null) {
			Log.d("CometIab", "no purchase of " + sku + ", response " + buy.getInt("RESPONSE_CODE"));
			return;
		}
		try {
			m_activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delivers the purchases that the store holds and that are not consumed yet.
	 */
	public void pay() {
		Bundle owned = m_service.getPurchases(API_VERSION, m_activity.getPackageName(), "inapp", null);
		ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		for (String purchase : purchases) {
			deliver(purchase);
		}
	}

	/**
	 * True when the result answers this helper's own purchase request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
			deliver(data.getStringExtra("INAPP_PURCHASE_DATA"));
		}
		return true;
	}

	private void deliver(String purchase) {
		try {
			String token = new JSONObject(purchase).getString("purchaseToken");
			int response = m_service.consumePurchase(API_VERSION, m_activity.getPackageName(), token);
			if (response == InAppBillingService.BILLING_RESPONSE_RESULT_OK && CometPassport.m_pay_delegete != null) {
				CometPassport.m_pay_delegete.txwyDidPay();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

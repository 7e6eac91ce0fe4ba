package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It answers unpaid:
 * billing and subscriptions are supported, nothing is owned, and every purchase flow (BuyActivity)
 * ends cancelled. Only a test's own call to recordPurchase makes it own an item.
 */
public class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	/** Tests may turn these off to reach the app's unsupported branches. */
	public static boolean billingSupported = true;
	public static boolean subscriptionsSupported = true;

	private static final Map<String, String> owned = new LinkedHashMap<String, String>();
	private static final Map<String, String> ownedTypes = new LinkedHashMap<String, String>();

	/** For tests only: the store now owns this item, bought with this developer payload. */
	public static synchronized void recordPurchase(String sku, String type, String developerPayload) {
		try {
			owned.put(sku, new JSONObject().put("productId", sku)
					.put("developerPayload", developerPayload).toString());
			ownedTypes.put(sku, type);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Back to the state the store starts in. */
	public static synchronized void reset() {
		owned.clear();
		ownedTypes.clear();
		billingSupported = true;
		subscriptionsSupported = true;
	}

	static synchronized String purchaseData(String sku) {
		return owned.get(sku);
	}

	public int isBillingSupported(String packageName, String type) {
		boolean supported = "subs".equals(type) ? billingSupported && subscriptionsSupported
				: billingSupported;
		return supported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	/** The purchase data (JSON) of every owned item of this type. */
	public synchronized ArrayList<String> getPurchases(String packageName, String type) {
		ArrayList<String> purchases = new ArrayList<String>();
		for (Map.Entry<String, String> item : owned.entrySet()) {
			if (type.equals(ownedTypes.get(item.getKey())))
				purchases.add(item.getValue());
		}
		return purchases;
	}

	/** The store's buy screen for one item; its result goes back to the caller's onActivityResult. */
	public Intent getBuyIntent(Context context, String sku, String type, String developerPayload) {
		return new Intent(context, BuyActivity.class).putExtra("sku", sku);
	}
}

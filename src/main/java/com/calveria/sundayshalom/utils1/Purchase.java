package com.calveria.sundayshalom.utils1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it in its purchase data (JSON).
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}

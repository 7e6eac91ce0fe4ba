/*
 * Wraps an InAppBillingService for in-app billing. startSetup must run first: it checks billing
 * support for the inapp type, keeps the service only when that check succeeds, and records whether
 * subscriptions are supported. queryInventoryAsync then reads owned purchases on a worker thread
 * into an Inventory, while launchPurchaseFlow starts the buy intent and remembers its request code
 * and listener so that handleActivityResult, fed from the activity's onActivityResult, can turn
 * the returned intent into an IabResult and a Purchase.
 */
package com.calveria.sundayshalom.utils1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service: setup, the inventory query and the purchase flow,
 * whose answer comes back through handleActivityResult.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * The negative codes are produced by this class itself and are not returned by the service.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	InAppBillingService mService;
	/**
	 * Stays false unless setup succeeds and the subs check returns OK; while false, the inventory
	 * query skips subscriptions.
	 */
	boolean mSubscriptionsSupported = false;
	/**
	 * Holds one pending purchase only: each launchPurchaseFlow overwrites this and the listener.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeping the application context rather than the given one means the helper does not hold
		// on to an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		InAppBillingService service = new InAppBillingService();
		String packageName = mContext.getPackageName();
		// The check runs synchronously on the caller's thread; on a non-OK code the listener gets
		// that code and mService stays unset.
		int response = service.isBillingSupported(packageName, ITEM_TYPE_INAPP);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
			return;
		}
		mService = service;
		// A failed subscription check does not fail setup; it only turns subscription queries off.
		mSubscriptionsSupported = service.isBillingSupported(packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
		logDebug("Subscriptions " + (mSubscriptionsSupported ? "" : "NOT ") + "available.");
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	/**
	 * Reads the owned items off the main thread and answers the listener on the caller's thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// A Handler built with no looper binds to the calling thread's looper, so this must be
		// called on a thread that has one, such as the main thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					queryPurchases(inv, ITEM_TYPE_INAPP);
					if (mSubscriptionsSupported) queryPurchases(inv, ITEM_TYPE_SUBS);
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
				}
				final IabResult finalResult = result;
				// Posting back makes the listener run on the caller's thread, not the worker.
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	void queryPurchases(Inventory inv, String itemType) throws JSONException {
		for (String purchaseData : mService.getPurchases(mContext.getPackageName(), itemType)) {
			// Purchases are keyed by SKU, so a later one with the same SKU replaces the earlier.
			inv.addPurchase(new Purchase(purchaseData));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(mService.getBuyIntent(act, sku, itemType, extraData), requestCode);
	}

	/**
	 * Handles only the answer to launchPurchaseFlow's request code, and returns whether it did.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are left to the caller, which sees false.
		if (requestCode != mRequestCode) return false;
		IabResult result;
		Purchase purchase = null;
		// A missing RESPONSE_CODE extra counts as OK, so RESULT_OK with purchase data and no code
		// is a success; RESULT_OK with code 1 matches neither this branch nor RESULT_CANCELED and
		// ends as -1006.
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (resultCode == Activity.RESULT_OK
				&& data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK
				&& data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA) != null) {
			try {
				purchase = new Purchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		logDebug("Purchase finished: " + result);
		// The listener is called for every outcome; the purchase is non-null only on success.
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}
}

/*
 * Gates entry to ShalomActivity on a Play subscription through IabHelper. onCreate starts helper
 * setup; on success it queries inventory. mGotInventoryListener then records, in the
 * DEVELOPER_PAYLOAD preferences under each SKU name, whether a monthly or yearly purchase exists
 * with a matching payload. If either does, it opens ShalomActivity; otherwise it shows a choice
 * dialog. Choosing an option saves a fresh random payload and launches the purchase flow. The
 * result comes back through onActivityResult to the helper, which calls mPurchaseFinishedListener.
 * That listener verifies the payload, stores the flag and opens ShalomActivity.
 */
package com.calveria.sundayshalom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.calveria.sundayshalom.utils1.IabHelper;
import com.calveria.sundayshalom.utils1.IabResult;
import com.calveria.sundayshalom.utils1.Inventory;
import com.calveria.sundayshalom.utils1.Purchase;

import java.util.UUID;

public class MainActivity extends Activity
{

	public static final String DEVELOPER_PAYLOAD = "developer_payload";
	static final String SKU_MONTHLY_SUBSCRIPTION = "monthly_subscription";
	static final String SKU_YEARLY_SUBSCRIPTION = "yearly_subscription";
	/**
	 * The same code is passed to launchPurchaseFlow; onActivityResult forwards results to the
	 * helper, which decides whether the result is one it handles.
	 */
	static final int RC_REQUEST = 10001;
	static final String TAG = "SundayShalom";
	AlertDialog levelDialog;
	IabHelper mHelper;
	boolean mSubscribedMonthly = false,mSubscribedYearly = false;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			Log.d(TAG, "Query inventory finished.");
			if (mHelper == null) return;
			if (result.isFailure())
			{
				complain("Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");
			Purchase premiumPurchaseMonthly = inventory.getPurchase(SKU_MONTHLY_SUBSCRIPTION);
			// A subscription counts only if the purchase exists and its payload equals the last
			// one saved; a missing purchase gives false.
			mSubscribedMonthly = (premiumPurchaseMonthly != null && verifyDeveloperPayload(premiumPurchaseMonthly));
			SharedPreferences.Editor editor ;
			SharedPreferences preferences = getSharedPreferences(DEVELOPER_PAYLOAD, MODE_PRIVATE);
			editor = preferences.edit();
			// commit() writes synchronously, so the flag is on disk before the next step runs.
			editor.putBoolean(SKU_MONTHLY_SUBSCRIPTION, mSubscribedMonthly);
			editor.commit();
			Log.d(TAG, "User " + (mSubscribedMonthly ? "HAS" : "DOES NOT HAVE") + " monthly subscription.");
			Purchase premiumPurchaseYearly = inventory.getPurchase(SKU_YEARLY_SUBSCRIPTION);
			mSubscribedYearly = (premiumPurchaseYearly != null && verifyDeveloperPayload(premiumPurchaseYearly));
			editor.putBoolean(SKU_YEARLY_SUBSCRIPTION, mSubscribedYearly);
			editor.commit();
			Log.d(TAG, "User " + (mSubscribedYearly ? "HAS" : "DOES NOT HAVE") + " yearly subscription.");
			if (mSubscribedMonthly || mSubscribedYearly){
				updateUi();
			}
			else if (!mSubscribedMonthly && !mSubscribedYearly) subscriptionDialog();
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result,Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null) return;
			if (result.isFailure())
			{
				complain("Error purchasing: " + result);
				return;
			}
			// The check compares against the payload saved by the most recent launch, so only that
			// attempt can pass.
			if (!verifyDeveloperPayload(purchase))
			{
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}
			Log.d(TAG, "Purchase successful.");
			// These are two separate checks, so a SKU matching neither records nothing and opens
			// nothing.
			if (purchase.getSku().equals(SKU_MONTHLY_SUBSCRIPTION))
			{
				Log.d(TAG, "Monthly subscription purchased.");
				alert("Thank you for subscribing to SundayShalom");
				SharedPreferences.Editor editor ;
				SharedPreferences preferences = getSharedPreferences(DEVELOPER_PAYLOAD, MODE_PRIVATE);
				editor = preferences.edit();
				editor.putBoolean(SKU_MONTHLY_SUBSCRIPTION, true);
				editor.commit();
				updateUi();
			}
			if (purchase.getSku().equals(SKU_YEARLY_SUBSCRIPTION)){
				Log.d(TAG, "Yearly subscription purchased.");
				alert("Thank you for subscribing to SundayShalom");
				SharedPreferences.Editor editor;
				SharedPreferences preferences = getSharedPreferences(DEVELOPER_PAYLOAD, MODE_PRIVATE);
				editor = preferences.edit();
				editor.putBoolean(SKU_YEARLY_SUBSCRIPTION, true);
				editor.commit();
				updateUi();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "Creating IAB helper.");
			mHelper = new IabHelper(this, base64EncodedPublicKey);
			mHelper.enableDebugLogging(true);
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				Log.d(TAG, "Setup finished.");

				// If setup fails, the alert is shown and no inventory query runs, so neither the
				// dialog nor ShalomActivity appears.
				if (!result.isSuccess())
				{
					complain("Problem setting up in-app billing: " + result);
					return;
				}
				if (mHelper == null) return;
				Log.d(TAG, "Setup successful. Querying inventory.");
				// The inventory result arrives later in mGotInventoryListener.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	private void subscriptionDialog()
	{

		final CharSequence[] items = { " Monthly "," Yearly " };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select The Subscription");
		// -1 preselects nothing; item 0 maps to monthly and item 1 to yearly, in the order of
		// items.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:			
					monthlySubscription();
					break;

				case 1:
					yearlySubscription();
					break;
				}
				// levelDialog is assigned by builder.create() below, before any click can happen.
				levelDialog.dismiss();
			}
		});
		// Back dismisses the dialog and closes the activity; returning true consumes every key,
		// not just back.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					finish();
				}
				return true;
			}
		});		
		levelDialog = builder.create();
		levelDialog.show();
	}
	protected void yearlySubscription() {
		// Both purchase paths stop with an alert before saving a payload if the device reports no
		// subscription support.
		if (!mHelper.subscriptionsSupported()) {
			complain("Subscriptions not supported on your device yet. Sorry!");
			return;
		}
		// Each launch overwrites the previously saved payload.
		String payload = UUID.randomUUID().toString();
		// Stored so that verifyDeveloperPayload can match the returned purchase
		SharedPreferences.Editor editor;
		SharedPreferences preferences = getSharedPreferences(DEVELOPER_PAYLOAD, MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("payload", payload);
		editor.commit();
		Log.d(TAG, "Launching purchase flow for yearly subscription.");
		// "subs" marks the purchase as a subscription item type.
		mHelper.launchPurchaseFlow(this, SKU_YEARLY_SUBSCRIPTION, "subs",RC_REQUEST,mPurchaseFinishedListener, payload);	
	}
	protected void monthlySubscription() {
		if (!mHelper.subscriptionsSupported()) {
			complain("Subscriptions not supported on your device yet. Sorry!");
			return;
		}

		String payload = UUID.randomUUID().toString();
		SharedPreferences.Editor editor;
		SharedPreferences preferences = getSharedPreferences(DEVELOPER_PAYLOAD, MODE_PRIVATE);;
		editor = preferences.edit();
		editor.putString("payload", payload);
		editor.commit();
		Log.d(TAG, "Launching purchase flow for monthly subscription.");
		mHelper.launchPurchaseFlow(this, SKU_MONTHLY_SUBSCRIPTION, "subs",RC_REQUEST,mPurchaseFinishedListener, payload);	
	}
	protected void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * compareTo returning 0 means the two strings hold the same characters.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		SharedPreferences preferences = getSharedPreferences(DEVELOPER_PAYLOAD, MODE_PRIVATE);
		String payloadFromSharedPreference = preferences.getString("payload", "");
		return payload.compareTo(payloadFromSharedPreference) == 0;
	}
	/**
	 * This activity is not finished, so it stays in the back stack under ShalomActivity.
	 */
	protected void updateUi() {
		Intent intent = new Intent(this,ShalomActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;
		// The helper returns false for results it does not handle, and those go to the default
		// handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

}

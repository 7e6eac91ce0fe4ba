package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the store's buy screen. Nothing can be paid here: it finishes cancelled, unless a
 * test has recorded the item with InAppBillingService.recordPurchase, whose data it then returns.
 */
public class BuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String purchaseData = InAppBillingService.purchaseData(getIntent().getStringExtra("sku"));
		Intent answer = new Intent();
		if (purchaseData == null) {
			answer.putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_USER_CANCELED);
			setResult(RESULT_CANCELED, answer);
		} else {
			answer.putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK);
			answer.putExtra(InAppBillingService.INAPP_PURCHASE_DATA, purchaseData);
			setResult(RESULT_OK, answer);
		}
		finish();
	}
}

/*
 * Robolectric tests of MainActivity's subscription gate, which talks to InAppBillingService and
 * its BuyActivity. BuyActivity finishes cancelled unless a test has called recordPurchase for the
 * chosen item. Each test starts the gate, waits for its dialog, then picks an entry through
 * choose, which runs the buy screen and feeds its result back. The outcome is read from the latest
 * alert dialog, the developer-payload preferences and the activities started. The service keeps
 * its state in statics, so resetStore restores it after every test.
 */
package com.calveria.sundayshalom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.InAppBillingService;
import com.calveria.sundayshalom.activity.MainActivity;
import com.calveria.sundayshalom.activity.ShalomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionGateTest {

	@After
	public void resetStore() {
		// Owned items and the support flags are static, so without this one test's purchases or
		// switches would leak into the next.
		InAppBillingService.reset();
	}

	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		// An empty string stands for a dialog without a message view, such as the list dialog.
		return message == null ? "" : message.getText().toString();
	}

	private static Activity startGate() {
		Activity gate = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup() alone may not have shown the dialog yet, so the test settles until it appears.
		Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return gate;
	}

	/** Picks an entry of the subscription dialog and runs the store's buy screen for its answer. */
	private static void choose(Activity gate, int item) {
		choose(gate, item, () -> { });
	}

	/** The same, with the store prepared (after the payload is saved) before its buy screen runs. */
	private static void choose(Activity gate, int item, Runnable prepareStore) {
		// prepareStore runs after the click, so a payload the gate saves on choosing is already in
		// the preferences. The buy screen finishes in onCreate, and its code and intent go back as
		// the gate's activity result.
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		shadowOf(items).performItemClick(item);
		prepareStore.run();
		IntentForResult started = shadowOf(gate).getNextStartedActivityForResult();
		Activity store = Robolectric.buildActivity(BuyActivity.class, started.intent).setup().get();
		assertTrue(store.isFinishing());
		shadowOf(gate).receiveResult(started.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	private static SharedPreferences prefs(Activity gate) {
		return gate.getSharedPreferences(MainActivity.DEVELOPER_PAYLOAD, Activity.MODE_PRIVATE);
	}

	@Test
	public void unpaidChoiceSavesPayloadAndEndsInPurchaseError() {
		Activity gate = startGate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select The Subscription", shadowOf(dialog).getTitle().toString());
		assertEquals(" Monthly ", dialog.getListView().getAdapter().getItem(0).toString());
		assertEquals(" Yearly ", dialog.getListView().getAdapter().getItem(1).toString());

		choose(gate, 0);
		// A payload is saved even though the purchase fails.
		assertFalse(prefs(gate).getString("payload", "").isEmpty());
		assertTrue(shownMessage(), shownMessage().startsWith("Error: Error purchasing: "));
		assertFalse(prefs(gate).getBoolean("monthly_subscription", false));
		// The buy screen is the only activity started, and no ShalomActivity follows the failure.
		assertEquals(BuyActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(gate).getNextStartedActivity());
	}

	@Test
	public void paidPurchaseWithSavedPayloadOpensTheApp() {
		Activity gate = startGate();
		// Recording with the payload the gate just saved makes the buy screen return purchase data
		// that passes verification.
		choose(gate, 1, () -> InAppBillingService.recordPurchase("yearly_subscription", "subs",
				prefs(gate).getString("payload", null)));

		assertEquals("Thank you for subscribing to SundayShalom", shownMessage());
		assertTrue(prefs(gate).getBoolean("yearly_subscription", false));
		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals(ShalomActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void purchaseWithAnotherPayloadFailsVerification() {
		Activity gate = startGate();
		// The purchase data carries a developer payload different from the saved one, so the gate
		// rejects it and sets no flag.
		InAppBillingService.recordPurchase("monthly_subscription", "subs", "someone-else");
		choose(gate, 0);
		assertEquals("Error: Error purchasing. Authenticity verification failed.", shownMessage());
		assertFalse(prefs(gate).getBoolean("monthly_subscription", false));
	}

	@Test
	public void ownedSubscriptionWithSavedPayloadSkipsTheDialog() {
		Activity first = startGate();
		// Preferences belong to the application, so the payload saved through the first gate is
		// seen by the second one.
		prefs(first).edit().putString("payload", "p-1").commit();
		InAppBillingService.recordPurchase("monthly_subscription", "subs", "p-1");
		Activity gate = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a matching owned subscription, the second gate opens ShalomActivity without its
		// dialog. It does so after billing setup, hence the wait.
		Settle.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
		assertEquals(ShalomActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs(gate).getBoolean("monthly_subscription", false));
	}

	@Test
	public void storeFailuresAreReported() {
		// With billing off, setup fails and an error is shown; the test does not wait for a
		// dialog.
		InAppBillingService.billingSupported = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shownMessage(), shownMessage().startsWith("Error: Problem setting up in-app billing: "));

		InAppBillingService.billingSupported = true;
		InAppBillingService.subscriptionsSupported = false;
		Activity gate = startGate();
		// The item is clicked directly, not through choose, because no buy screen should be
		// started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
		assertEquals("Error: Subscriptions not supported on your device yet. Sorry!", shownMessage());
		assertEquals(null, shadowOf(gate).getNextStartedActivityForResult());
	}

	@Test
	public void backOnTheDialogClosesTheScreen() {
		Activity gate = startGate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gate.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void otherRequestCodesAreLeftToTheActivity() {
		Activity gate = startGate();
		choose(gate, 0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// An activity result with request code 1 is not treated as a purchase answer: the latest
		// dialog stays the earlier error.
		shadowOf(gate).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		assertNotNull(error);
		assertEquals(error, ShadowAlertDialog.getLatestAlertDialog());
	}
}

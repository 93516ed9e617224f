/*
 * Exercises in-app billing only through the static Dragonion calls the native side uses. Each
 * request method starts work and returns; the matching state method reads 0 while it is pending,
 * then the outcome. Success reads 1, store response codes come back raised by one, and negative
 * states mark local failures: -1 after dispose or failed setup, -2 for a payload mismatch, -1003
 * for a failed signature check. Each test starts the game activity, optionally registering the
 * store service so binding finds it, and waits until the helper's setupState leaves 0.
 */
package jp.obririx.dragonion.billing;

import static jp.obririx.dragonion.TestSupport.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.BuyScreen;
import com.android.vending.billing.StandInBillingService;

import java.lang.reflect.Field;
import java.util.function.IntSupplier;

import jp.obririx.dragonion.Dragonion;
import jp.obririx.dragonion.TestSupport;
import jp.obririx.dragonion.billing.iab.IabResult;
import jp.obririx.dragonion.billing.iab.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Billing from the Dragonion statics the native side calls, against the store's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * The test application; the store service is built on it, and installBillingService registers
	 * that service with it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new store per test; own() gives it a purchase the game can later list or consume, and
	 * returns that purchase's token.
	 */
	private final StandInBillingService store = new StandInBillingService(app);
	private ActivityController<Dragonion> game;

	@Before
	public void forgetEarlierHelper() throws Exception {
		// Dragonion keeps its billing helper in a static that outlives other tests' applications.
		Field manager = Dragonion.class.getDeclaredField("billingManager");
		manager.setAccessible(true);
		// Clearing the static makes the game create its billing helper again when this test's
		// activity starts.
		manager.set(null, null);
	}

	/** Starts the game, with the store's billing service where bindService finds it or with none. */
	private void startGame(boolean withStore) {
		if (withStore)
			TestSupport.installBillingService(app, store);
		game = Robolectric.buildActivity(Dragonion.class).setup();
		// Setup finishes later on the main looper: setupState stays 0 until the helper connects or
		// fails, -1 without the store, and the loop runs for up to 5000 ms.
		runMainLooperUntil(() -> InAppBillingHelper.instance.setupState != 0, 5000);
	}

	private static void await(IntSupplier state) {
		// Waits for any nonzero value, success or failure, so the caller's assertion decides which
		// it was.
		runMainLooperUntil(() -> state.getAsInt() != 0, 5000);
	}

	@Test
	public void productsQueryListsTheAskedSkus() {
		startGame(true);
		// The skus go in as one comma-separated string, and the answer lists them in brackets in
		// the same order, here [a,b].
		Dragonion.billingGetProductsRequest("a,b");
		// The request returns before the query is done, so the state still reads 0 right after it.
		assertEquals(0, Dragonion.billingGetProductsState());
		await(Dragonion::billingGetProductsState);
		assertEquals(1, Dragonion.billingGetProductsState());
		assertEquals("[a,b]", Dragonion.billingGetProductsResult());
	}

	@Test
	public void pendingQueryIsEmptyWhileNothingIsOwned() {
		startGame(true);
		Dragonion.billingGetPendingRequest();
		await(Dragonion::billingGetPendingState);
		assertEquals(1, Dragonion.billingGetPendingState());
		// With nothing owned, the pending result is an empty string rather than an empty bracketed
		// list.
		assertEquals("", Dragonion.billingGetPendingResult());
	}

	@Test
	public void purchaseStartsTheBuyIntentAndItsCancelIsAFailure() {
		startGame(true);
		// The argument holds the sku "gem" and the developer payload "p1"; the buy intent is
		// launched with request code 10001.
		Dragonion.billingPurchaseRequest("gem,p1");
		ShadowActivity.IntentSenderRequest request = shadowOf(game.get()).getLastIntentSenderRequest();
		assertEquals(10001, request.requestCode);
		Intent screenIntent = shadowOf(app).getNextStartedActivity();
		assertEquals("gem", screenIntent.getStringExtra("sku"));
		// The host runs the store's screen and hands its result back to the game.
		Activity screen = Robolectric.buildActivity(BuyScreen.class, screenIntent).setup().get();
		// The screen's result code and data are fed back as the game's own onActivityResult for
		// that request code.
		shadowOf(game.get()).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(2, Dragonion.billingPurchaseState()); // user cancelled (1), raised by one
	}

	@Test
	public void consumeOfATokenNotOwnedFails() {
		startGame(true);
		Dragonion.billingConsumeRequest("token.none");
		await(Dragonion::billingConsumeState);
		assertEquals(9, Dragonion.billingConsumeState()); // item not owned (8), raised by one
		// This second request has to clear the earlier 9; otherwise await would return at once and
		// the check for 1 would read the old value.
		Dragonion.billingConsumeRequest(store.own("gem", "p1"));
		await(Dragonion::billingConsumeState);
		assertEquals(1, Dragonion.billingConsumeState());
	}

	@Test
	public void withoutTheServiceSetupFailsAndQueriesAnswerEmpty() {
		startGame(false);
		// With no service to bind, setup ends at -1, and each request below answers at once
		// without an await.
		assertEquals(-1, InAppBillingHelper.instance.setupState);
		Dragonion.billingGetProductsRequest("a,b");
		assertEquals(1, Dragonion.billingGetProductsState());
		// The product query still reports success, 1, with an empty list.
		assertEquals("[]", Dragonion.billingGetProductsResult());
		Dragonion.billingPurchaseRequest("gem,p1");
		assertEquals(4, Dragonion.billingPurchaseState()); // billing unavailable (3), raised by one
		// No buy intent is sent while billing is unavailable.
		assertNull(shadowOf(game.get()).getLastIntentSenderRequest());
	}

	@Test
	public void payloadMismatchGivesMinusTwo() throws Exception {
		startGame(true);
		Dragonion.billingPurchaseRequest("gem,p1");
		// The listener is called directly with a success result and a purchase whose
		// developerPayload p2 differs from the requested p1.
		InAppBillingHelper.instance.purchaseListener.onPurchaseFinished(new IabResult(0, "Success"),
				new Purchase("inapp", "{\"productId\":\"gem\",\"developerPayload\":\"p2\"}", "c2ln"));
		assertEquals(-2, Dragonion.billingPurchaseState());
	}

	@Test
	public void purchasesFailingVerificationAreFailures() {
		startGame(true);
		Dragonion.billingPurchaseRequest("gem,p1");
		String data = "{\"orderId\":\"o1\",\"productId\":\"gem\",\"developerPayload\":\"p1\",\"purchaseToken\":\"t1\"}";
		// A RESULT_OK with well-formed purchase data but a signature that does not verify gives
		// -1003, not success.
		shadowOf(game.get()).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
		assertEquals(-1003, Dragonion.billingPurchaseState());
		// The store's owned purchase comes unsigned: the pending query fails and lists nothing.
		store.own("gem", "p1");
		Dragonion.billingGetPendingRequest();
		await(Dragonion::billingGetPendingState);
		assertEquals(-1003, Dragonion.billingGetPendingState());
		assertEquals("", Dragonion.billingGetPendingResult());
	}

	@Test
	public void stepsFinishingAfterDisposeReportMinusOne() {
		startGame(true);
		Dragonion.billingGetProductsRequest("a,b");
		Dragonion.billingConsumeRequest("token.none");
		// Destroying the activity disposes of the helper while both queries are outstanding; each
		// then ends as -1 rather than with the store's answer.
		game.pause().stop().destroy();
		await(Dragonion::billingGetProductsState);
		await(Dragonion::billingConsumeState);
		assertEquals(-1, Dragonion.billingGetProductsState());
		assertEquals(-1, Dragonion.billingConsumeState());
	}
}

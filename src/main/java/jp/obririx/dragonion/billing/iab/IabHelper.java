package jp.obririx.dragonion.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing v3 helper: binds the store's billing service, queries products and owned
 * purchases, starts the buy screen, checks the purchase it returns against the public key and
 * consumes purchases. Results reach the listeners on the UI thread; a step that cannot run (setup
 * failed or not finished, helper disposed) is reported to its listener as a failure.
 */
public class IabHelper
{
	static final String TAG = "IabHelper";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	// The service's response codes.
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// The helper's own codes.
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_MISSING_TOKEN = -1007;

	private final Context context;
	private final String publicKey;
	/**
	 * The worker threads post their results through this handler, so the listeners always run on
	 * the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;
	private ServiceConnection connection;
	/**
	 * Null until setup succeeds, and null again after a disconnect or dispose. Each step reads it
	 * once into a local, so it cannot turn null during a call.
	 */
	private volatile IInAppBillingService service;
	/**
	 * The failure reported while service is null. Setup and dispose replace it with the reason.
	 */
	private volatile IabResult notReady = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing setup has not finished.");
	/**
	 * Valid only while purchaseListener is set. handleActivityResult matches the result against
	 * it.
	 */
	private int purchaseRequestCode;
	private PurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey)
	{
		// The application context outlives activities, so the binding made through it belongs to
		// no activity.
		this.context = context.getApplicationContext();
		publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		debugLogging = enable;
	}

	/** Binds the billing service and checks that it supports in-app billing. */
	public void startSetup(final SetupFinishedListener listener)
	{
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// asInterface returns null for a null binder, which is reported as unavailable.
				IInAppBillingService connected = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				if (connected == null)
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
				else {
					try {
						int response = connected.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support.");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
					}
				}
				// Only a service that supports billing is stored. Otherwise notReady keeps the
				// reason, and later steps report it.
				if (result.isSuccess())
					service = connected;
				else
					notReady = result;
				log("Setup finished: " + result);
				// Android calls onServiceConnected again after a reconnect, which reports setup to
				// the listener again.
				listener.onSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// The binding is kept. Steps fail with notReady until onServiceConnected sets
				// service again.
				service = null;
			}
		};
		// bindService rejects implicit intents on newer Android, so the store's package is named.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		boolean bound;
		try {
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		// When binding fails onServiceConnected never runs, so the listener is called here, inside
		// startSetup.
		if (!bound) {
			connection = null;
			notReady = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
			listener.onSetupFinished(notReady);
		}
	}

	/** Unbinds the service; later steps report failures. */
	public void dispose()
	{
		// Unbinding a connection that is not bound throws IllegalArgumentException, so it only
		// happens while one is held.
		if (connection != null)
			context.unbindService(connection);
		connection = null;
		service = null;
		notReady = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IabHelper was disposed of.");
		// After dispose, handleActivityResult returns false for a late buy result.
		purchaseListener = null;
	}

	/**
	 * Off the UI thread, reads the owned in-app purchases (all pages) and, when querySkuDetails is
	 * set, the details of moreSkus; reports the inventory on the UI thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryListener listener)
	{
		// Read once on the caller's thread. A null service makes the worker report notReady.
		final IInAppBillingService svc = service;
		// A copy, so later changes to moreSkus do not reach the worker. Null means no extra SKUs.
		final List<String> skus = moreSkus == null ? new ArrayList<String>() : new ArrayList<String>(moreSkus);
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = svc == null ? notReady : queryPurchases(svc, inventory);
					// Details are asked for only after the purchases succeed, and only for a
					// non-empty list. A failed signature check also skips them.
					if (result.isSuccess() && querySkuDetails && !skus.isEmpty())
						result = querySkuDetails(svc, skus, inventory);
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				// The inventory is handed over even on failure, and may hold what was read before
				// the error.
				uiHandler.post(new Runnable() {
					@Override
					public void run()
					{
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}, "iab-inventory").start();
	}

	/**
	 * Reads every page of owned purchases. A failed page returns at once, and the earlier pages'
	 * purchases stay in the inventory.
	 */
	private IabResult queryPurchases(IInAppBillingService svc, Inventory inventory) throws RemoteException, JSONException
	{
		boolean verificationFailed = false;
		// A null token asks for the first page. Each answer's token asks for the next, until it is
		// empty or missing.
		String continuationToken = null;
		do {
			Bundle owned = svc.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists pair by index, so unequal lengths make the whole page unusable.
			if (data == null || signatures == null || data.size() != signatures.size())
				return new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory (querying owned items).");
			for (int i = 0; i < data.size(); i++) {
				// Parsed before verifying. A JSONException here ends the whole query as a bad
				// response.
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i));
				// Unverified purchases are left out and the query goes on, but the result becomes
				// a failure.
				if (verifyPurchase(data.get(i), signatures.get(i)))
					inventory.addPurchase(purchase);
				else {
					log("Purchase signature verification failed for " + purchase.getSku());
					verificationFailed = true;
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuationToken));
		return verificationFailed
				? new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * A single call for all SKUs. A SKU missing from the answer gets no entry, so
	 * Inventory.getSkuDetails returns null for it.
	 */
	private IabResult querySkuDetails(IInAppBillingService svc, List<String> skus, Inventory inventory) throws RemoteException, JSONException
	{
		Bundle request = new Bundle();
		request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = svc.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, request);
		int response = getResponseCode(details);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return new IabResult(response, "Error refreshing inventory (querying prices of items).");
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		if (list == null)
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory (querying prices of items).");
		for (String json : list)
			inventory.addSkuDetails(new SkuDetails(json));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Gets the buy intent for sku and starts it for requestCode; handleActivityResult reports its
	 * outcome to listener. Failures to start are reported at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, PurchaseFinishedListener listener, String extraData)
	{
		IInAppBillingService svc = service;
		if (svc == null) {
			listener.onPurchaseFinished(notReady, null);
			return;
		}
		try {
			Bundle buy = svc.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
			int response = getResponseCode(buy);
			// A null bundle reads as OK in getResponseCode, so the missing intent is what catches
			// it.
			PendingIntent pendingIntent = buy == null ? null : (PendingIntent) buy.getParcelable("BUY_INTENT");
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
				// The service's own code is kept when it gave one. An OK answer with no intent
				// becomes a bad response.
				listener.onPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Unable to buy item."), null);
				return;
			}
			// Stored before starting, because the outcome arrives only through
			// handleActivityResult.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// An empty fill-in intent and zero flags send the pending intent as it is.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// No result will come back, so no flow is left pending.
			purchaseListener = null;
			listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			purchaseListener = null;
			listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Takes the buy screen's result for the purchase flow's request code (false for any other code)
	 * and reports the verified purchase or the failure.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns false for another request code, or when nothing is pending (never started,
		// already reported, or disposed). The caller handles those.
		if (requestCode != purchaseRequestCode || purchaseListener == null)
			return false;
		PurchaseFinishedListener listener = purchaseListener;
		// Cleared before reporting, so a repeated result is not reported twice.
		purchaseListener = null;

		// A missing intent counts as a user cancel. Missing extras or a missing code read as OK.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : getResponseCode(data.getExtras());
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// The service said OK but the activity did not: RESULT_CANCELED becomes a user cancel,
			// and any other code a bad response.
			if (response == BILLING_RESPONSE_RESULT_OK)
				response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : IABHELPER_BAD_RESPONSE;
			listener.onPurchaseFinished(new IabResult(response, "Purchase did not complete."), null);
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		Purchase purchase;
		try {
			// Missing data and unparsable JSON both end as a bad response below.
			purchase = purchaseData == null ? null : new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
		} catch (JSONException e) {
			purchase = null;
		}
		if (purchase == null)
			listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data in IAB result."), null);
		else if (!verifyPurchase(purchaseData, signature))
			listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
		else
			listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/** Off the UI thread, consumes the purchase by its token; reports on the UI thread. */
	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
	{
		// Read once on the caller's thread. A null service makes the worker report notReady.
		final IInAppBillingService svc = service;
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				IabResult result;
				if (svc == null)
					result = notReady;
				else if (TextUtils.isEmpty(purchase.getToken()))
					result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku " + purchase.getSku());
				else {
					try {
						int response = svc.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
					}
				}
				final IabResult finalResult = result;
				uiHandler.post(new Runnable() {
					@Override
					public void run()
					{
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}, "iab-consume").start();
	}

	/** The response code in a service answer; an answer without one means OK. */
	static int getResponseCode(Bundle bundle)
	{
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		// A missing code means OK. Any Number, such as an Integer or Long, gives its int value.
		// Any other type is a bad response.
		return code instanceof Number ? ((Number) code).intValue() : code == null ? BILLING_RESPONSE_RESULT_OK : IABHELPER_BAD_RESPONSE;
	}

	/** SHA1withRSA check of the purchase data against the base64 X.509 public key; no key, no pass. */
	boolean verifyPurchase(String purchaseData, String signature)
	{
		// With no public key set, every purchase fails this check.
		if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature))
			return false;
		try {
			Signature check = Signature.getInstance("SHA1withRSA");
			// The key is decoded on each call, so a malformed key fails here rather than at
			// construction.
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			check.update(purchaseData.getBytes("UTF-8"));
			// Bad base64 throws IllegalArgumentException, which is caught below as a failed check.
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (java.io.UnsupportedEncodingException e) {
			return false;
		}
	}

	void log(String message)
	{
		if (debugLogging)
			Log.d(TAG, message);
	}
}

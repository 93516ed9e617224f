package jp.obririx.dragonion.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.dragonion.billing.iab.ConsumeFinishedListener;
import jp.obririx.dragonion.billing.iab.IabHelper;
import jp.obririx.dragonion.billing.iab.PurchaseFinishedListener;
import jp.obririx.dragonion.billing.iab.QueryInventoryListener;
import jp.obririx.dragonion.util.JniCall;

/**
 * Bridges native code to the billing helper through static calls; each async step is polled
 * through a state field where 0 means pending and 1 success.
 */
public class InAppBillingHelper
{
	IabHelper helper;
	String productSkus;
	String purchaseDetails;
	int inventoryState;
	int setupState;
	int purchaseState;
	int consumeState;
	String payload;
	String purchaseData;
	String errorMessage;
	List skus = new ArrayList();
	QueryInventoryListener inventoryListener = new InventoryListener(this);
	PurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	ConsumeFinishedListener consumeListener = new ConsumeListener(this);

	/**
	 * Static methods go through this last-constructed instance, so they fail with a null pointer
	 * if called before the constructor runs.
	 */
	static InAppBillingHelper instance;
	static Activity activity;

	public InAppBillingHelper(Activity act) {
		activity = act;
		instance = this;

		// Initial.
		helper = new IabHelper(activity, getPublicKey());
		errorMessage = "";
		// Only setupState 1 lets the inventory getters and queries through; -1 marks a failed
		// setup.
		setupState = 0;					// Setup phase.
		helper.enableDebugLogging(false);		// Disable debug logging.
		helper.startSetup(new SetupListener(this));
	}

	static public void queryInventory(String skuList)
	{
		if (instance.setupState == 1)
		{
			instance.startInventoryQuery(skuList);
		}
	}

	static public int getInventoryState()
	{
		// Before setup succeeds this reports 1, so a poller sees a finished query with the empty
		// list below.
		int ret = 1;
		if (instance.setupState == 1)
			ret = instance.inventoryState;

		return ret;
	}

	static public String getProductSkus()
	{
		String ret = "[]";
		if (instance.setupState == 1)
			ret = instance.productSkus;

		return ret;
	}

	static public void purchase(String skuParam)
	{
		instance.startPurchase(skuParam);
	}

	static public String getPurchaseDetails()
	{
		return instance.purchaseDetails;
	}

	static public int getPurchaseState()
	{
		return instance.purchaseState;
	}

	static public void consume(String token)
	{
		instance.startConsume(token);
	}

	static public String getPurchaseData()
	{
		return instance.purchaseData;
	}

	static public int getConsumeState()
	{
		return instance.consumeState;
	}

	// Get basic public key.
	String getPublicKey()
	{
		return JniCall.billingGetPublicKey();
	}

	// Handler for inventory query.
    public void startInventoryQuery(String skuParam)
	{
    	inventoryState = 0;
    	productSkus = "";
    	purchaseDetails = "";

    	// Decode sku parameter.
		skus.clear();
		if (skuParam != null)
		{
			// A limit of 0 drops trailing empty strings, so "a,b," yields two SKUs.
			for (String sku : skuParam.split(",", 0))
			{
				this.skus.add(sku);
			}
		}

		// The query is started on the UI thread; skus is read there, so a second call before it
		// runs replaces the list.
		activity.runOnUiThread(new InventoryTask(this));
	}

	// Handler for IAB Activity result.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Pass on the activity result to the helper for handling
		if (helper != null)
			return helper.handleActivityResult(requestCode, resultCode, data);
		else
			return false;
	}

	// Release billing helper.
    public void dispose()
	{
		if (helper != null) {
			helper.dispose();
			// Listeners check for this null to report -1 after disposal.
			helper = null;
		}
	}

    // Handler for billing call back, purchase.
    public void startPurchase(String skuParam)
	{
		purchaseState = 0;
		purchaseData = "";

		// Decode sku parameter.
		skus.clear();

		// A fixed order for sku and developer payload.
		String[] skuArray = skuParam.split(",", 2);
		String sku = skuArray[0];

		// Input must hold a comma; without one, index 1 is out of bounds. The payload may itself
		// contain commas since the split stops at two parts.
		payload = skuArray[1];

		// Launch the purchase-UI flow. We will be notified of completion via
		// purchaseListener
		helper.launchPurchaseFlow(activity, sku, "inapp", 10001, purchaseListener, payload);
	}

	// Handler for billing call back, consume.
    public void startConsume(String token)
	{
    	consumeState = 0;

		activity.runOnUiThread(new ConsumeTask(this, token));
	}
}

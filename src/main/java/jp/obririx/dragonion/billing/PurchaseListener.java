/*
 * Receives the end of the purchase flow launched by startPurchase and sets purchaseState, plus
 * purchaseData on success, for the static getters to poll.
 */
package jp.obririx.dragonion.billing;

import android.util.Base64;

import jp.obririx.dragonion.billing.iab.IabResult;
import jp.obririx.dragonion.billing.iab.Purchase;
import jp.obririx.dragonion.billing.iab.PurchaseFinishedListener;

class PurchaseListener implements PurchaseFinishedListener
{
	final InAppBillingHelper owner;

	PurchaseListener (InAppBillingHelper iabHelper) {
		owner = iabHelper;
	}

	@Override
	public void onPurchaseFinished(IabResult result, Purchase purchase) 
	{
		// Have we been disposed of in the meantime? If so, quit.
		if (owner.helper == null) {
			owner.purchaseState = -1;
			return;
		}
		else if (result.isFailure()) {
			owner.purchaseState = result.getResponse();

			// A non-negative response n is stored as n+1; negative codes are kept.
			if (owner.purchaseState >= 0)
				owner.purchaseState++;

			// handle error
			return;
		}
		else if (!owner.payload.equals(purchase.getDeveloperPayload())) {
			// -2 marks a purchase whose developer payload differs from the one given to
			// launchPurchaseFlow.
			owner.purchaseState = -2;
			owner.errorMessage = "Error purchasing. Authenticity verification failed.";
			return;
		}

		// Uses the same comma-joined layout as one purchaseDetails entry: orderId, sku, Base64
		// signature and raw JSON, with a trailing comma.
		owner.purchaseData = purchase.getOrderId();
		owner.purchaseData += ",";
		owner.purchaseData += purchase.getSku();
		owner.purchaseData += ",";
		owner.purchaseData += Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT);
		owner.purchaseData += ",";
		owner.purchaseData += purchase.getOriginalJson();
		owner.purchaseData += ",";
		owner.purchaseState = 1;
	}
};

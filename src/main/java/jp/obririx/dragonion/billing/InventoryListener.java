/*
 * Turns the asynchronous inventory result into the plain strings and state code that the static
 * getters of InAppBillingHelper return. inventoryState becomes 1 on success, -1 if the helper was
 * disposed, or a shifted response code on failure.
 */
package jp.obririx.dragonion.billing;

import android.util.Base64;

import java.util.List;

import jp.obririx.dragonion.billing.iab.IabResult;
import jp.obririx.dragonion.billing.iab.Inventory;
import jp.obririx.dragonion.billing.iab.Purchase;
import jp.obririx.dragonion.billing.iab.QueryInventoryListener;
import jp.obririx.dragonion.billing.iab.SkuDetails;

class InventoryListener implements QueryInventoryListener
{
	final InAppBillingHelper owner;

	InventoryListener (InAppBillingHelper iabHelper) {
		owner = iabHelper;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory)
	{
		// Have we been disposed of in the meantime? If so, quit.
		if (owner.helper == null)
			owner.inventoryState = -1;
		// Is it a failure?
		else if (result.isFailure())
		{
			owner.errorMessage = "Failed to query inventory: " + result;
			owner.inventoryState = result.getResponse();
			// A non-negative response n becomes n+1, so 3 becomes 4.
			if (owner.inventoryState >= 0)
				owner.inventoryState++;
		}
		// OK, success.
		else
		{
			owner.productSkus = "[";
			// Only the SKUs requested in owner.skus are looked up, in the order requested. Those
			// with no details or an empty SKU are dropped.
			for (String sku : (List<String>) owner.skus)
			{
				SkuDetails skuDetails = inventory.getSkuDetails(sku);
				if (skuDetails != null)
				{
					String productSku = skuDetails.getSku();
					if (!productSku.isEmpty())
					{
						// A comma goes in only after the first entry, so if a and b are requested
						// and only b is found, the result is [b].
						if (!owner.productSkus.equals("["))
							owner.productSkus += ",";
						
						owner.productSkus += productSku;
					}
				}
			}
			owner.productSkus += "]";
			
			// Get purchase details.
			owner.purchaseDetails = "";
			// Each purchase appends its orderId, sku, Base64 signature and raw JSON, each followed
			// by a comma, so the string ends with a trailing comma.
			for (Purchase purchaseItem : inventory.getAllPurchases())
			{
				owner.purchaseDetails += purchaseItem.getOrderId();
				owner.purchaseDetails += ",";
				owner.purchaseDetails += purchaseItem.getSku();
				owner.purchaseDetails += ",";
				owner.purchaseDetails += Base64.encodeToString(purchaseItem.getSignature().getBytes(), Base64.DEFAULT);
				owner.purchaseDetails += ",";
				owner.purchaseDetails += purchaseItem.getOriginalJson();
				owner.purchaseDetails += ",";
			}
		
			owner.inventoryState = 1;
		}
	}
}

/*
 * Runs on the UI thread through startConsume. It wraps a purchase token in a minimal Purchase and
 * starts an asynchronous consume, whose result reaches consumeListener.
 */
package jp.obririx.dragonion.billing;

import jp.obririx.dragonion.billing.iab.Purchase;

import org.json.JSONException;

class ConsumeTask implements Runnable
{
	final InAppBillingHelper owner;
	private final String token;
	
	ConsumeTask (InAppBillingHelper iabHelper, String token) {
		owner = iabHelper;
		this.token = token;
	}

	@Override
	public void run() {
		String data = "{\"purchaseToken\":\"" + token + "\"}\"";
		try
		{
			owner.helper.consumeAsync(new Purchase("inapp", data, ""), owner.consumeListener);
	    } catch (JSONException e)
	    {
	    	// Reports failure as -1 instead of leaving the pending 0.
	    	owner.consumeState = -1;
	    	owner.errorMessage = "Failed to parse purchase data.";
	    }
	}
};

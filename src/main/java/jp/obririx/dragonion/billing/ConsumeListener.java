/*
 * Records how an asynchronous consume ended on the shared InAppBillingHelper, writing
 * consumeState, and errorMessage on failure, for getConsumeState to poll.
 */
package jp.obririx.dragonion.billing;

import jp.obririx.dragonion.billing.iab.ConsumeFinishedListener;
import jp.obririx.dragonion.billing.iab.IabResult;
import jp.obririx.dragonion.billing.iab.Purchase;

class ConsumeListener implements ConsumeFinishedListener
{
	final InAppBillingHelper owner;

	ConsumeListener (InAppBillingHelper iabHelper) {
		owner = iabHelper;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result)
	{
		// Have we been disposed of in the meantime? If so, quit.
		if (owner.helper == null)
            owner.consumeState = -1;
		else
			if (result.isSuccess())
			{
				owner.consumeState = 1;
			}
			else {
				// handle error
				owner.consumeState = result.getResponse();
				// A non-negative response n is stored as n+1, so 7 reads as 8; negative codes stay
				// unchanged.
				if (owner.consumeState >= 0)
					owner.consumeState++;
				
				owner.errorMessage = "Error while consuming: " + result;
			}
	}
};

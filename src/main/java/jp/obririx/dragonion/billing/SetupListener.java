/*
 * Receives the setup result started in the constructor and sets setupState to 1 or -1.
 * queryInventory, getInventoryState and getProductSkus use real data only once it is 1.
 */
package jp.obririx.dragonion.billing;

import jp.obririx.dragonion.billing.iab.IabResult;
import jp.obririx.dragonion.billing.iab.SetupFinishedListener;

class SetupListener implements SetupFinishedListener
{
	final InAppBillingHelper owner;
	
    SetupListener (InAppBillingHelper iabHelper) {
        owner = iabHelper;
    }

    @Override
    public void onSetupFinished(IabResult result) {
    	if (!result.isSuccess()) {
	    	// Oh noes, there was a problem.
	    	owner.setupState = -1;
	    	owner.errorMessage = "Problem setting up in-app billing: " + result;
			return;
		}
		else
			owner.setupState = 1;	//OK
	}
};

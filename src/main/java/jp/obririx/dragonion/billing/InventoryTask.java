/*
 * Runs on the UI thread to start the asynchronous inventory query for owner.skus, reporting to
 * inventoryListener.
 */
package jp.obririx.dragonion.billing;

class InventoryTask implements Runnable {
	final InAppBillingHelper owner;
	
	InventoryTask (InAppBillingHelper iabHelper) {
		owner = iabHelper;
	}
	
    @Override
    public void run() {
    	owner.helper.queryInventoryAsync(true, owner.skus, owner.inventoryListener);
    }
}

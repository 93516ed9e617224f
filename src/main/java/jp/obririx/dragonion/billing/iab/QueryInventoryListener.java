package jp.obririx.dragonion.billing.iab;

public interface QueryInventoryListener
{
	/**
	 * Called on the UI thread. The inventory is never null, even on failure.
	 */
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}

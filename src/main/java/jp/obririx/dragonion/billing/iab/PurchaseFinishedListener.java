package jp.obririx.dragonion.billing.iab;

public interface PurchaseFinishedListener
{
	/**
	 * purchase is null unless the purchase data parsed. A failed signature check still passes it.
	 */
	void onPurchaseFinished(IabResult result, Purchase purchase);
}

package jp.obririx.dragonion.billing.iab;

/**
 * IabHelper.consumeAsync calls this on the UI thread, with the purchase it was given.
 */
public interface ConsumeFinishedListener
{
	void onConsumeFinished(Purchase purchase, IabResult result);
}

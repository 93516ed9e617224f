package jp.obririx.dragonion.billing.iab;

public interface SetupFinishedListener
{
	/**
	 * Called on the main thread, or directly from startSetup when binding fails.
	 */
	void onSetupFinished(IabResult result);
}

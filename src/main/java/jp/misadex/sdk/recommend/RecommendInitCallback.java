/*
 * Last step of first-time recommend initialization. It stores an encrypted 1 under the initialized
 * flag key; RecommendManager.isInitialized decrypts that value and compares it with 1. It then
 * reports the current udid; errors pass through unchanged.
 */
package jp.misadex.sdk.recommend;

import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class RecommendInitCallback extends Callback {
	final RecommendManager manager;
	private final Callback callback;
	
	RecommendInitCallback(RecommendManager manager, Callback callback) {
		this.manager = manager;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object result) {
		manager.bannerCache.putStringPref(RecommendConstants.initializedFlagKey, Crypto.encryptAes("RecommendInitializedFlg", "1"));
		Logger.logDebug("########## recommend initialize finished. ##########");
		Callback.notifySuccess(callback, ValdelixSdk.getUdid());
	}

	@Override
	public void onError(Throwable error) {
		Logger.logDebug("### failed to postInstallApplication.");
		Callback.notifyThrowable(callback, error);
	}
}

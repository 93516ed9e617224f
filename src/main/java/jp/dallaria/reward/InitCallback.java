/*
 * Final step of initialize, reached after the pending install queue is processed. Success stores
 * the encrypted "1" that isInitialized checks, so later initialize calls skip the server, and
 * passes the current UDID to the caller; failure removes that flag so the next initialize runs the
 * whole sequence again.
 */
package jp.dallaria.reward;

import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class InitCallback extends Callback {
	final RewardManager manager;
	private final Callback callback;

	InitCallback(final RewardManager manager, final Callback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		manager.bannerCache.putStringPref(RewardConfig.initializedKey, Crypto.encryptAes("RewardInitializedFlg", "1"));

        Logger.logDebug("########## reward initialize finished. ##########");
        if (callback != null) {
        	callback.onSuccess(ValdelixSdk.getUdid());
		}
	}

	@Override
	public void onError(Throwable ex) {
		manager.bannerCache.removePref(RewardConfig.initializedKey);
		Logger.logDebug("### failed to post application install.");
		if (callback != null) {
			callback.onError(ex);
		}
	}
}

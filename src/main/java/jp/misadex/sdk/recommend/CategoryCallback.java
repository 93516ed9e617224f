/*
 * Runs after the recommend detail request during initialize. On success it reads the installed
 * flag from the recommend preferences. On a first install it starts post-install registration with
 * the init callback; otherwise it finishes by passing true to the final callback. Errors go
 * straight to the final callback.
 */
package jp.misadex.sdk.recommend;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class CategoryCallback extends Callback {
	final RecommendManager manager;
	private final Callback initCallback;
	private final Callback finalCallback;
	
	CategoryCallback(RecommendManager manager, Callback initCallback, Callback finalCallback) {
		this.manager = manager;
		this.initCallback = initCallback;
		this.finalCallback = finalCallback;
	}
	
	@Override
	public void onSuccess(Object result) {
		final boolean firstInstalled = manager.bannerCache.getPrefs().getBoolean(RecommendConstants.installedFlagKey, false);
		if (!firstInstalled) {
			manager.registerPostInstall(initCallback);
		} else {
			Logger.logDebug("########## recommend initialize finished. ##########");
			Callback.notifySuccess(finalCallback, true);
		}
	}
	
	@Override
	public void onError(Throwable error) {
		Logger.logDebug("### failed to get category_id/country_id.");
		Callback.notifyThrowable(finalCallback, error);
	}
}

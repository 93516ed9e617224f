/*
 * Final step after the install request succeeds. It reloads the ad IDs for the manager's network
 * and sets the installed flag, so later initialize calls skip registration. It then reports true
 * to the callback; errors pass through unchanged.
 */
package jp.misadex.sdk.recommend;

import jp.a.a.c.adid.AdIdCache;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class PostInstallCallback extends Callback {
	final InstallCallback parent;
	private final Callback callback;
	
	PostInstallCallback(InstallCallback parent, Callback callback) {
		this.parent = parent;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		AdIdCache cache = new AdIdCache(parent.manager.sdkType);
		cache.loadAdIds();

		Logger.logDebug("post install regist.");
		parent.manager.bannerCache.putBooleanPref(RecommendConstants.installedFlagKey, true);
		Callback.notifySuccess(callback, true);
	}

	@Override
	public void onError(Throwable error) {
		Callback.notifyThrowable(callback, error);
	}

}

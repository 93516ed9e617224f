/*
 * Loads the app list for one cache key, serving it from TimedCache when present and otherwise
 * fetching it from the server. loadAppliListCached hands an instance to login, so the lookup and
 * request run only from onSuccess, after login succeeds; a login error is logged and forwarded.
 */
package jp.dallaria.reward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.TimedCache;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.HttpRequester;

class AppliListFetcher extends Callback {
	final RewardManager manager;
	private final String cacheKey;
	private final Callback callback;

	AppliListFetcher(RewardManager manager, String cacheKey, Callback callback) {
		super();
		this.manager = manager;
		this.cacheKey = cacheKey;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		// The login result itself is ignored; only the cached list decides whether a request is
		// needed.
		final JSONArray cached = (JSONArray)TimedCache.getCached(this.cacheKey);
		if (cached != null) {
			Logger.logDebug("=== get Appli list (" + this.cacheKey + ") : cached");
			this.callback.onSuccess(cached);
		}
		else {
			final String endpoint = ApiEndpoint.REWARD_R9_APP_INSTALLED_APPLIID_INDEX.getFullUrl();
			Logger.logDebug(">>> get Appli list (" + this.cacheKey + ")");

			final HttpRequester api = this.manager.createApiRequester();

			final List params = new ArrayList();
			params.addAll(ValdelixSdk.getSecondaryAdList());

			// AppliListResponse fills the cache on success, so later calls with the same key skip
			// the request while the entry is still cached.
			api.get(endpoint, params, new AppliListResponse(this, this.cacheKey, this.callback));
		}
	}

	@Override
	public void onError(Throwable ex) {
		Logger.logException(ex);
		Logger.logDebug("<<< get Appli list (" + this.cacheKey + ") : failed");
		this.callback.onError(ex);
	}
}

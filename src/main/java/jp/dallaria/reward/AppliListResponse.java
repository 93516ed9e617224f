/*
 * Handles the app list reply for AppliListFetcher: the "list" array is stored in TimedCache under
 * the fetcher's key and then passed to the caller.
 */
package jp.dallaria.reward;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.core.TimedCache;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

class AppliListResponse extends JsonCallback {
	final AppliListFetcher parent;
	private final String cacheKey;
	private final Callback callback;

	AppliListResponse(AppliListFetcher parent, String cacheKey, Callback callback) {
		super();
		this.parent = parent;
		this.cacheKey = cacheKey;
		this.callback = callback;
	}

	@Override
	protected void onJsonFailure(Throwable error, JSONObject json) {
		Logger.logException(error);
		Logger.logDebug("<<< get Appli list (" + this.cacheKey + ") : failed");
		this.callback.onError(error);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		try {
			final JSONArray list = json.getJSONArray("list");
			Logger.logDebug("<<< get Appli list (" + this.cacheKey + ")");

			// Caching before the callback means a reload started from inside the callback already
			// finds the list.
			TimedCache.putCached(this.cacheKey, list);
			this.callback.onSuccess(list);
		} catch (JSONException ex) {
			// A reply without a list array is reported as the error and nothing is cached.
			Logger.logException(ex);
			Logger.logDebug("<<< get Appli list (" + this.cacheKey + ") : failed");
			this.callback.onError(ex);
		}
	}
}

/*
 * Parses the app-list HTTP response. The list array is cached under APP_A1, the key
 * UdidManager.fetchAppliList checks first, and is then passed to the callback. A missing list or a
 * failed request reaches the callback as an error.
 */
package jp.a.a.c.adid;

import jp.valdelix.core.TimedCache;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppliListResponse extends JsonCallback {
	private final Callback callback;

	AppliListResponse(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onJsonFailure(Throwable error, JSONObject errorResponse) {
		if (callback != null) {
			callback.onError(error);
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject response) {
		try {
			final JSONArray list = response.getJSONArray("list");
			// Caching before the callback means a later fetch within the cache lifetime skips the
			// request.
			TimedCache.putCached("APP_A1", list);
			Logger.logDebug("<<< get Appli list (" + "APP_A1" + ")");
			
			if (callback != null) {
				callback.onSuccess(list);
			}
		} catch (JSONException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

}

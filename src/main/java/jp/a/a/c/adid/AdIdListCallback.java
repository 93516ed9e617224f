/*
 * Receives the app-list response requested by AdIdCache.fetchAdIdList. It stores the response's
 * 'list' array in TimedCache under APP_A1, so later fetches skip the request, and forwards the
 * array to the wrapped callback. A response without 'list' is reported as an error and nothing is
 * cached. A null callback is tolerated throughout.
 */
package jp.a.a.c.adid;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;
import jp.valdelix.core.TimedCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdIdListCallback extends JsonCallback {
    final AdIdCache cache;
    private final Callback callback;

    AdIdListCallback(AdIdCache cache, Callback callback) {
        super();
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    protected void onJsonFailure(Throwable throwable, JSONObject response) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        try {
            JSONArray apps = response.getJSONArray("list");

            TimedCache.putCached("APP_A1", apps);
            Logger.logDebug("<<< get Appli list (APP_A1)");

            if (callback != null) {
                callback.onSuccess(apps);
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
}

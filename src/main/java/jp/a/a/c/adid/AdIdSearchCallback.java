/*
 * Searches stored ADIDs across the apps in the fetched list and reports one result, or null when
 * nothing matches. Entries are first reduced to (appliId, packageName) pairs, and malformed ones
 * are dropped. findAdId is tried for each pair, and only when that yields nothing is each
 * package's external-storage file read, in list order. A non-array response returns without
 * notifying the callback at all.
 */
package jp.a.a.c.adid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.a.a.c.login.Callback;

class AdIdSearchCallback extends Callback {
    final AdIdCache cache;
    private final Callback callback;

    AdIdSearchCallback(AdIdCache cache, Callback callback) {
        super();
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        if (!(response instanceof JSONArray)) {
            return;
        }
        JSONArray apps = (JSONArray) response;

        List<String[]> applis = new ArrayList<String[]>();
        for (int i = 0; i < apps.length(); i++) {
            try {
                JSONObject app = apps.getJSONObject(i);
                String appliId = app.getString("appli_id");
                String packageName = app.getString("default_package");
                applis.add(new String[] { appliId, packageName });
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        Logger.logDebug("### Serching ADID from ContentProvider.");
        String[] result = null;
        for (String[] entry : applis) {
            // findAdId returns null for every input, so this pass never sets result and the search
            // continues to external storage.
            String[] found = cache.findAdId(entry[0], entry[1]);
            if (found != null) {
                // Keeps the candidate whose third element is lexicographically greatest; for
                // example, '20' beats '100' because '2' > '1'.
                if ((result == null) || (found[2].compareTo(result[2]) > 0)) {
                    result = found;
                }
            }
        }
        if (result != null) {
            Logger.logDebug("### found (" + result[0] + "/" + result[1] + ")");
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        }
        Logger.logDebug("### not found.");

        Logger.logDebug("### Serching ADID from ExternalStorage.");
        for (String[] entry : applis) {
            // The first readable file wins, so list order decides the result when several apps
            // have files. found here is {adId, dummyFlg}.
            String[] found = cache.readAdIdFile(entry[1]);
            if (found != null) {
                result = found;
                break;
            }
        }
        if (result != null) {
            Logger.logDebug("### found (" + result[0] + "/" + result[1] + ")");
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        }
        Logger.logDebug("### not found.");

        if (callback != null) {
            // 見つからなかったので null を返す
            callback.onSuccess(null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // A failure to fetch the list reaches the caller as onError, unlike the not-found case,
        // which arrives as onSuccess(null).
        Logger.logException(throwable);
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}

/*
 * Deletes ADID files for the apps in the fetched list, but only files that readAdIdFile accepts,
 * meaning their third field matches the current advertising ID; other files stay. Each entry is
 * handled in its own try, so a malformed entry or a failed read skips only that app. A non-array
 * response is ignored, and errors are only logged.
 */
package jp.a.a.c.adid;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.a.a.c.login.Callback;

class AdIdCleanupCallback extends Callback {
    final AdIdCache cache;

    AdIdCleanupCallback(AdIdCache cache) {
        super();
        this.cache = cache;
    }

    @Override
    public void onSuccess(Object response) {
        if (!(response instanceof JSONArray)) {
            return;
        }
        JSONArray apps = (JSONArray) response;

        for (int i = 0; i < apps.length(); i++) {
            try {
                JSONObject app = apps.getJSONObject(i);
                String appliId = app.getString("appli_id");
                String packageName = app.getString("default_package");

                cache.storeAdIdPair(appliId, packageName);

                // 保存ファイルがあれば削除処理
                String[] adIdFile = cache.readAdIdFile(packageName);
                if (adIdFile != null) {
                    cache.deleteAdIdFile(packageName);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.logException(throwable);
    }
}

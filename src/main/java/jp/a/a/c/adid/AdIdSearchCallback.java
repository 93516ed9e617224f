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
                String[] array = { appliId, packageName };
                applis.add(array);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        Logger.logDebug("### Serching ADID from ContentProvider.");
        String[] result = null;
        for (String[] applili : applis) {
            String[] appli = cache.findAdId(applili[0], applili[1]);
            if (appli != null) {
                if ((result == null) || (appli[2].compareTo(result[2]) > 0)) {
                    result = appli;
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
        for (String[] applili : applis) {
            String[] appli = cache.readAdIdFile(applili[1]);
            if (appli != null) {
                result = appli;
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
            callback.onSuccess((Object) null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.logException(throwable);
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}

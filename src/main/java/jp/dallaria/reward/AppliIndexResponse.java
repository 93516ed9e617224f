/*
 * Reads the application index fetched by fetchAppliIdIndex and builds the queue of installs still
 * to report. An entry is kept when its default package is installed, is not this app, and its id
 * maps to a UDID that is non-empty and differs from the current one. It becomes an "appliId:udid"
 * string, which processPendingInstalls later splits on the colon; for example appli_id 123 mapping
 * to UDID abc yields "123:abc". Any reply that is not a success ends in an unexpected-error
 * report.
 */
package jp.dallaria.reward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ErrorCode;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.adid.UdidManager;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

class AppliIndexResponse extends JsonCallback {
	final RewardManager manager;
	private final Callback callback;

	AppliIndexResponse(final RewardManager manager, final Callback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	protected void onJsonFailure(Throwable error, JSONObject json) {
		callback.onError(error);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		try {
			Logger.logDebug("### get appli_id index successful.");
			if (json.getBoolean("status") && "100000000".equals(json.getString("error_code"))) {
				// A missing "list" throws JSONException, which reports the error to the callback.
				JSONArray apps = json.getJSONArray("list");
				List pendingInstalls = new ArrayList();
				for (int i = 0; i < apps.length(); i++) {
					// Each entry has its own try, so one malformed or failing entry is logged and
					// skipped without aborting the rest.
					try {
						final JSONObject appliInfo = apps.getJSONObject(i).getJSONObject("appli_info");
						final String packageName = appliInfo.getString("default_package");

						// アプリインストール済みでかつ自分以外
						if (!AppUtils.isPackageInstalled(packageName)
								|| ValdelixSdk.getContext().getPackageName().equals(packageName)) {
							continue;
						}

						final String appliId = appliInfo.getString("appli_id");
						final String udid = UdidManager.toUdid(appliId);

						if (udid != null && !"".equals(udid) && !ValdelixSdk.getUdid().equals(udid)) {
							pendingInstalls.add(appliId + ":" + udid);
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
				// Called even when the queue is empty, in which case the callback receives
				// onSuccess(true) at once.
				manager.processPendingInstalls(pendingInstalls, callback);
			}
			else {
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			}
		} catch (JSONException e) {
			Logger.logException(e);
			callback.onError(e);
		}
	}
}

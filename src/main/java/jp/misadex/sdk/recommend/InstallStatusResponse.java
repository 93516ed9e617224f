/*
 * Judges the install request's JSON reply. It reports success, passing true to the callback, only
 * when status is true and error_code equals the one accepted code string. A false status, another
 * code, a missing field or a failed request reaches the callback as an error.
 */
package jp.misadex.sdk.recommend;

import jp.valdelix.core.ErrorCode;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class InstallStatusResponse extends JsonCallback {
	final RecommendManager manager;
	private final Callback callback;

	InstallStatusResponse(RecommendManager manager, Callback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	protected void onJsonFailure(Throwable error, JSONObject errorResponse) {
		Callback.notifyThrowable(callback, error);
	}

	@Override
	protected void onJsonSuccess(JSONObject response) {
		try {
			if (response.getBoolean("status") && "100000000".equals(response.getString("error_code"))) {
				Callback.notifySuccess(callback, true);
			} else {
				Callback.notifyApiError(callback, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
			}
		} catch (JSONException e) {
			Callback.notifyThrowable(callback, e);
		}
	}

}

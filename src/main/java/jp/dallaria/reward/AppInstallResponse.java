/*
 * Handles the server reply to the install post made by postApplicationInstall and turns it into
 * exactly one success or error call on the wrapped callback. On success it saves the returned
 * campaign flag, encrypted, in the manager's preference store, and postApplicationInstall skips
 * the request whenever such a flag is already saved.
 */
package jp.dallaria.reward;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ErrorCode;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

class AppInstallResponse extends JsonCallback {
	final RewardManager manager;
	private final Callback callback;

	AppInstallResponse(final RewardManager manager, final Callback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	/**
	 * Transport or parse failures pass straight through to the caller unchanged.
	 */
	@Override
	protected void onJsonFailure(Throwable error, JSONObject json) {
		callback.onError(error);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		try {
			Logger.logDebug("### post application install successful. response=" + json.toString(4));
			// Both status true and this exact code are needed; a reply with status true but
			// another code falls through to the code and kind checks below.
			if (json.getBoolean("status") && "100000000".equals(json.getString("error_code"))) {
				final String campaignFlag = json.getString("campaign_flg");
				manager.bannerCache.putStringPref(RewardConfig.campaignKey, Crypto.encryptAes("RewardCampaignFlg", campaignFlag));
				callback.onSuccess(null);
			}
			else if ("202400001".equals(json.getString("error_code"))) {
				// アプリがアプリケーションリストに登録されていません
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_APPLICATION_NOT_FOUND));
			}
			else if ("999999999".equals(json.getString("error_code"))) {
				// アプリインストール報告時エラー
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_APPLICATION_INSTALL_ERROR));
			}
			else if ("authorization".equals(json.getString("kind"))) {
				// 認証エラー
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_AUTH_LOGIN_ERROR));
			}
			else if ("parameter_error".equals(json.getString("kind"))) {
				// パラメータエラー
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
			}
			else {
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			}
		} catch (JSONException e) {
			// A missing or mistyped field in any branch, kind included, lands here and is reported
			// as the error.
			Logger.logException(e);
			callback.onError(e);
		}
	}
}

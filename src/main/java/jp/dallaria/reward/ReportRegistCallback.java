/*
 * Continues the batched install report started by reportInstalls. The list held here is only what
 * lay beyond the batch just posted, so each success sends the next batch of up to ten until none
 * remain, then reports true.
 */
package jp.dallaria.reward;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

class ReportRegistCallback extends JsonCallback {
	final RewardManager manager;
	private final List installedList;
	private final Callback callback;

	ReportRegistCallback(RewardManager manager, List installedList, Callback callback) {
		super();
		this.manager = manager;
		this.installedList = installedList;
		this.callback = callback;
	}

	@Override
	protected void onJsonFailure(Throwable error, JSONObject json) {
		Logger.logException(error);
		this.callback.onError(error);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		try {
			if (json.getBoolean("status") && "100000000".equals(json.getString("error_code"))) {
				// For example 23 ids go out as 10, 10 and 3; after the third post the remainder is
				// empty.
				if(installedList.size()>0) {
					// 残りがあるので次へ
					manager.reportInstalls(installedList, callback);
				}
				else {
					// すべて完了したので終了
					callback.onSuccess(true);
				}
			}
		} catch (JSONException ex) {
			Logger.logException(ex);
			callback.onError(ex);
		}
	}
}

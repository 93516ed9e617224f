/*
 * Continues the one-at-a-time install report loop: each successful post resumes
 * processPendingInstalls with the already shortened queue, so entries go out in order until it is
 * empty. A failed post stops the loop and reports the error.
 */
package jp.dallaria.reward;

import java.util.List;

import org.json.JSONObject;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

class PackageReportResponse extends JsonCallback {
	final RewardManager manager;
	private final List pendingList;
	private final Callback callback;

	PackageReportResponse(final RewardManager manager, final List pendingList, final Callback callback) {
		super();
		this.manager = manager;
		this.pendingList = pendingList;
		this.callback = callback;
	}

	@Override
	protected void onJsonFailure(Throwable error, JSONObject json) {
		Logger.logException(error);
		this.callback.onError(error);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		manager.processPendingInstalls(pendingList, callback);
	}
}

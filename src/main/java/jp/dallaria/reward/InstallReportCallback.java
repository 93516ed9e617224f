/*
 * Continuation after the install post in initialize: success starts the index fetch with the next
 * step, an InitCallback, while failure clears the initialized flag and reports to the caller,
 * skipping the remaining steps.
 */
package jp.dallaria.reward;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class InstallReportCallback extends Callback {
	final RewardManager manager;
	private final Callback nextCallback;
	private final Callback callback;

	InstallReportCallback(final RewardManager manager, final Callback nextCallback, final Callback callback) {
		super();
		this.manager = manager;
		this.nextCallback = nextCallback;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		manager.fetchAppliIdIndex(nextCallback);
	}

	@Override
	public void onError(Throwable ex) {
		manager.bannerCache.removePref(RewardConfig.initializedKey);
		Logger.logDebug("### failed to post application install.");

		if (callback != null) {
			callback.onError(ex);
		}
	}
}

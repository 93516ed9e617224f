/*
 * Terminal callback for background install reports from filterInstalledApps: success is ignored
 * and failures are only logged, so nothing reaches the app.
 */
package jp.dallaria.reward;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class ErrorLogCallback extends Callback {
	final RewardManager manager;

	ErrorLogCallback(final RewardManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onError(Throwable ex) {
		Logger.logException(ex);
	}
}

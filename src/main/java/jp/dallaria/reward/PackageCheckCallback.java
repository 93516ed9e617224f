/*
 * Receives the app list loaded by refreshAppliList and passes it to filterInstalledApps; load
 * failures are dropped without logging.
 */
package jp.dallaria.reward;

import org.json.JSONArray;

import jp.a.a.c.login.Callback;

class PackageCheckCallback extends Callback {
	final RewardManager manager;

	PackageCheckCallback(final RewardManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onSuccess(Object result) {
		manager.filterInstalledApps((JSONArray)result);
	}

	@Override
	public void onError(Throwable ex) {
	}
}

/*
 * Receives the app list for refreshInstalledPackages and caches the ad IDs whose packages are
 * installed; errors are ignored, leaving any earlier cache in place.
 */
package jp.misadex.sdk.recommend;

import jp.a.a.c.login.Callback;

import org.json.JSONArray;

class RecommendListCallback extends Callback {
	final RecommendManager manager;
	
	RecommendListCallback(RecommendManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onSuccess(Object result) {
		manager.saveInstalledPackages((JSONArray) result);
	}

	@Override
	public void onError(Throwable error) {
	}
}

/*
 * Receives the loaded ad IDs during post-install registration and sends the install request,
 * chaining PostInstallCallback in front of the original callback. A non-null result must be a
 * String array with ad_id at index 0 and ad_type at index 1; a null result sends both as null.
 */
package jp.misadex.sdk.recommend;

import jp.a.a.c.login.Callback;

class InstallCallback extends Callback {
	final RecommendManager manager;
	private final Callback callback;
	
	InstallCallback(RecommendManager manager, Callback callback) {
		this.manager = manager;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object result) {
		String ad_id = null;
		String ad_type = null;
		
		if (result != null) {
			final String[] data = (String[]) result;
			ad_id = data[0];
			ad_type = data[1];
		}
		manager.requestInstall(ad_id, ad_type, new PostInstallCallback(this, callback));
	}

	@Override
	public void onError(Throwable error) {
		Callback.notifyThrowable(callback, error);
	}
}

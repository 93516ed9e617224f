/*
 * Readiness-waiter toggle for devices without Google Play. setEnabled marks udid setup as in
 * progress and tries to derive the udid from the app key. If that gives nothing, it asks
 * UdidManager for the app list, using the fallback callback. isEnabled stays false while the
 * initializing flag is set.
 */
package jp.a.a.c.adid;

import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ToggleBase;
import jp.a.a.c.login.Callback;

class UdidFetchCallback extends ToggleBase {	
	private final Callback callback;
	private final Callback fallbackCallback;
	
	UdidFetchCallback(Callback callback, Callback fallbackCallback) {
		this.callback = callback;
		this.fallbackCallback = fallbackCallback;
	}
	
	@Override
	public void setEnabled(boolean newValue) {
		// Set first so isEnabled reports false while either path runs; the direct path clears it
		// here, and the list path leaves clearing to the fallback callback.
		UdidManager.setInitializing(true);
		
		String udid = null;
		try {
			udid = UdidManager.toUdid(ValdelixSdk.getAppKey());
		} catch (ValdeLixException e) {
			Logger.logDebug("### failed to create udid.");
			Logger.logException(e);
			UdidManager.setInitializing(false);
			if (callback != null) {
				callback.onError(e);
			}
			return;
		}
		if (udid != null && !udid.equals("")) {
			Logger.logDebug("### get udid successful. udid=" + udid);
			ValdelixSdk.setUdid(udid);
			UdidManager.setInitializing(false);
			if (callback != null) {
				callback.onSuccess(udid);
			}
		} else {
			UdidManager.fetchAppliList(fallbackCallback);
		}		
	}

	@Override
	public boolean isEnabled() {
		return !UdidManager.isInitializing();
	}

}

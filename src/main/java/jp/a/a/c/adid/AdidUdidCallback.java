/*
 * Turns the advertising ID into the SDK's udid when the readiness waiter runs this toggle.
 * isEnabled reports ready only once the advertising ID lookup has stopped checking. setEnabled
 * then adopts the ID and reports it to the callback, or reports an error when no ID is available.
 */
package jp.a.a.c.adid;

import android.text.TextUtils;

import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.TimedCache;
import jp.valdelix.core.ToggleBase;
import jp.a.a.c.login.Callback;

class AdidUdidCallback extends ToggleBase {	
	private final Callback callback;
	
	AdidUdidCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	public void setEnabled(boolean newValue) {
		final String advertisingId = AdvertisingIds.getAdId();

		if (!TextUtils.isEmpty(advertisingId)) {
			Logger.logDebug("### get udid from adid. udid=" + advertisingId);
			String currentUdid = ValdelixSdk.getUdid();
			// A missing udid is logged as NULL; equals still sees a difference, so adopting the
			// first ID also clears the caches.
			if (currentUdid == null) {
				currentUdid = "NULL";
			}
			if (!advertisingId.equals(currentUdid)) {
				Logger.logDebug("##### udid was changed: " + currentUdid + " => " + advertisingId);
				// Caches and feature flags are dropped only when the udid really changes, so
				// adopting the same ID again keeps cached data.
				TimedCache.clearAll();
				ValdelixSdk.clearFeatureFlags();
			}
			ValdelixSdk.setUdid(advertisingId);
			try {
				UdidManager.saveUdid(ValdelixSdk.getAppKey(), advertisingId);
			} catch (ValdeLixException e) {
				Logger.logException(e);
			}
			if (callback != null) {
				callback.onSuccess(advertisingId);
			}
		} else if (callback != null) {
			callback.onError(new ValdeLixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
		}
	}

	@Override
	public boolean isEnabled() {
		return !AdvertisingIds.isChecking();
	}

}

/*
 * Fallback step of udid setup: it receives the app list that UdidManager fetched, derives a udid
 * from it and passes the result to the wrapped callback. Every path, success or failure, clears
 * UdidManager's initializing flag before notifying. That lets UdidFetchCallback report enabled
 * again.
 */
package jp.a.a.c.adid;

import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ErrorCode;
import jp.a.a.c.login.Callback;

import org.json.JSONArray;

class AppliListCallback extends Callback {
	private final Callback callback;
	
	AppliListCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object data) {
		if (data instanceof JSONArray) {
			JSONArray list = (JSONArray) data;
			try {
				String udid = UdidManager.readUdidFromList(list);
				// readUdidFromList makes a fresh UUID when nothing is copied, so an empty result
				// here comes only from its parse-failure path.
				if (udid != null && !udid.equals("")) {
					ValdelixSdk.setUdid(udid);
					UdidManager.setInitializing(false);
					if (callback != null) {
						callback.onSuccess(udid);
					}
				} else {
					UdidManager.setInitializing(false);
					if (callback != null) {
						callback.onError(new ValdeLixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
					}
				}				
			} catch (ValdeLixException e) {
				UdidManager.setInitializing(false);
				Logger.logException(e);
				if (callback != null) {
					callback.onError(e);
				}
			}
		} else {
			UdidManager.setInitializing(false);
			if (callback != null) {
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			}
		}
	}

	@Override
	public void onError(Throwable error) {
		UdidManager.setInitializing(false);
		if (callback != null) {
			// The incoming error is replaced by the app-list-empty code, so the caller cannot tell
			// a network failure from a JSON one.
			callback.onError(new ValdeLixException(ErrorCode.VALDELIX_APPLI_LIST_EMPTY_ERROR));
		}
	}

}

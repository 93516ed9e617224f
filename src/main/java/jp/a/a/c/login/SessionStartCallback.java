/*
 * Handles the result of starting a new session. It enables the mode's feature on success and
 * disables it on error, then forwards the result to the wrapped callback if one was given.
 */
package jp.a.a.c.login;

import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.Logger;

class SessionStartCallback extends Callback {
    final SessionManager sessionManager;

    private final Callback callback;

	SessionStartCallback(SessionManager sessionManager, Callback cb) {
		this.sessionManager = sessionManager;
		callback = cb;
	}

	public void onSuccess(Object response) {
		Logger.logDebug("########## session start successful. ##########");
		ValdelixSdk.setFeatureEnabled(sessionManager.mode, true);
		if (callback != null) {
			callback.onSuccess(response);
		}
	}

	public void onError(Throwable throwable) {
		Logger.logDebug(throwable.getMessage());
		ValdelixSdk.setFeatureEnabled(sessionManager.mode, false);
		if (callback != null) {
			callback.onError(throwable);
		}
	}
}

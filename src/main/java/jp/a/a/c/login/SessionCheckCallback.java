/*
 * Acts on a login check. A Boolean true response keeps the session, enables the mode's feature and
 * informs the original callback. Any other response disables the feature and starts a new session
 * reported to newCallback. Errors go only to the original callback.
 */
package jp.a.a.c.login;

import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.Logger;

class SessionCheckCallback extends Callback {
    final SessionManager sessionManager;
    private final Callback callback;

    private final Callback newCallback;

	SessionCheckCallback(SessionManager sessionManager, Callback cb, Callback newCb) {
		this.sessionManager = sessionManager;
		callback = cb;
		newCallback = newCb;
	}

	public void onSuccess(Object response) {
		// A null, false or non-Boolean response all take the new-session branch.
		if (response instanceof Boolean && (Boolean) response) {
			Logger.logDebug("########## session already started. ##########");
			ValdelixSdk.setFeatureEnabled(sessionManager.mode, true);
			if (callback != null) {
				callback.onSuccess(response);
			}
		} else {
			Logger.logDebug("########## no session found. create new session ##########");
			ValdelixSdk.setFeatureEnabled(sessionManager.mode, false);
			sessionManager.startNewSession(newCallback);
		}
	}

	public void onError(Throwable throwable) {
		Logger.logException(throwable);
		Logger.logDebug("########## session check failed. ##########");
		if (callback != null) {
			callback.onError(throwable);
		}

	}
}

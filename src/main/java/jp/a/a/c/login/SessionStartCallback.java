package jp.a.a.c.login;

import jp.valdelix.core.Settings;
import jp.a.a.c.adid.Logger;

class SessionStartCallback extends Callback {
    final SessionManager outer;

    private final Callback callback;

	SessionStartCallback(SessionManager sessionManager, Callback cb) {
		outer = sessionManager;
		callback = cb;
	}

	public void onSuccess(Object response) {
		Logger.logDebug("########## session start successful. ##########");
		Settings.setFeatureEnabled(outer.mode, true);
		if (callback != null) {
			callback.onSuccess(response);
		}
	}

	public void onError(Throwable throwable) {
		Logger.logDebug(throwable.getMessage());
		Settings.setFeatureEnabled(outer.mode, false);
		if (callback != null) {
			callback.onError(throwable);
		}
	}
}

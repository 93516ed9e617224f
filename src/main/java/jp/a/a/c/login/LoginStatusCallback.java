/*
 * Turns the login-status response into a boolean for the wrapped callback: true only when both
 * 'status' and 'login_status' are true. A missing key, a non-boolean value and any transport
 * failure all reach the callback through onError. The callback must be non-null, since it is
 * called without a check.
 */
package jp.a.a.c.login;

import org.json.JSONObject;

import jp.a.a.c.adid.Logger;

class LoginStatusCallback extends JsonCallback {
    final SessionManager sessionManager;
    private final Callback callback;

    LoginStatusCallback(SessionManager sessionManager, Callback callback) {
        super();
        this.sessionManager = sessionManager;
        this.callback = callback;
    }

    @Override
    protected void onJsonFailure(Throwable throwable, JSONObject response) {
        callback.onError(throwable);
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        try {
            Logger.logDebug(response.toString(4));

            if (response.getBoolean("status") && response.getBoolean("login_status")) {
                callback.onSuccess(true);
            } else {
                callback.onSuccess(false);
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}

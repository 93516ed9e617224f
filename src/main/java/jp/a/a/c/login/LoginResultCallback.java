/*
 * Interprets the login POST response for SessionManager's mode. It clears the in-progress session
 * flag first. On success it enables that mode's feature and reports true; otherwise it maps the
 * failure to an ErrorCode. Transport failures and unreadable JSON go to the caller as throwables
 * instead.
 */
package jp.a.a.c.login;

import org.json.JSONException;
import org.json.JSONObject;

import jp.a.a.c.adid.Logger;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ErrorCode;

class LoginResultCallback extends JsonCallback {
    final SessionManager sessionManager;
    private final Callback callback;

    LoginResultCallback(SessionManager sessionManager, Callback callback) {
        super();
        this.sessionManager = sessionManager;
        this.callback = callback;
    }

    @Override
    protected void onJsonFailure(Throwable throwable, JSONObject response) {
        SessionManager.setSessionStarted(false);
        Callback.notifyThrowable(callback, throwable);
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        // Cleared before any notification, so LoginStartTask and LoginRetryTask, whose isEnabled
        // reads this flag, are enabled again by the time the callback runs.
        SessionManager.setSessionStarted(false);
        try {
            // Success needs both a true status and the exact success code string. Because &&
            // short-circuits, a false status never reads error_code in this condition.
            if (response.getBoolean("status") && "100000000".equals(response.getString("error_code"))) {
                ValdelixSdk.setFeatureEnabled(sessionManager.mode, true);
                Logger.logDebug("<<<<< login completed (" + sessionManager.mode.getDisplayName() + ")");
                Callback.notifySuccess(callback, true);
            } else {
                if ("202403001".equals(response.getString("error_code"))) {
                    Logger.logDebug("<<<<< login failed (" + sessionManager.mode.getDisplayName() + ")");
                    Callback.notifyApiError(callback, ErrorCode.VALDELIX_AUTH_LOGIN_ERROR);
                } else if ("parameter_error".equals(response.getString("kind"))) {
                    Logger.logDebug("<<<<< login failed (" + sessionManager.mode.getDisplayName() + ")");
                    Callback.notifyApiError(callback, ErrorCode.VALDELIX_PARAMETER_ERROR);
                } else {
                    Logger.logDebug("<<<<< login failed (" + sessionManager.mode.getDisplayName() + ")");
                    Callback.notifyApiError(callback, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
            Logger.logDebug("<<<<< login failed (" + sessionManager.mode.getDisplayName() + ")");
            Callback.notifyThrowable(callback, e);
        }
    }
}

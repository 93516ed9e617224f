/*
 * Adapts SessionManager.checkLoginStatus to ToggleBase. setEnabled ignores its argument and always
 * runs the status check. isEnabled is true only while no login request is in progress.
 */
package jp.a.a.c.login;

import jp.valdelix.core.ToggleBase;

/** SDKログイン状況をチェックするToggleBase. */
class LoginRetryTask extends ToggleBase {
    final SessionManager sessionManager;
    private final Callback callback;

    LoginRetryTask(SessionManager sessionManager, Callback callback) {
        super();
        this.sessionManager = sessionManager;
        this.callback = callback;
    }

    @Override
    public void setEnabled(boolean ready) {
        sessionManager.checkLoginStatus(callback);
    }

    @Override
    public boolean isEnabled() {
        return !SessionManager.isSessionStarted();
    }
}

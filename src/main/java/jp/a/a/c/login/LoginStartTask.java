/*
 * Starts a login POST for SessionManager's mode when setEnabled is called. It picks the reward or
 * recommend login endpoint from sdkNetwork and sends the SDK's udid and user ID. It marks the
 * session as started before sending, so isEnabled stays false until something clears the flag.
 * LoginResultCallback clears it in both of its handlers; this class clears it itself only for an
 * unsupported network.
 */
package jp.a.a.c.login;

import java.util.List;

import org.apache.http.NameValuePair;

import jp.a.a.c.adid.Logger;
import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.SdkNetwork;
import jp.valdelix.core.ToggleBase;

class LoginStartTask extends ToggleBase {
    final SessionManager sessionManager;
    private final SdkNetwork sdkNetwork;
    private final Callback callback;
    private final JsonCallback jsonCallback;

    LoginStartTask(SessionManager sessionManager, SdkNetwork sdkNetwork, Callback callback, JsonCallback jsonCallback) {
        super();
        this.sessionManager = sessionManager;
        this.sdkNetwork = sdkNetwork;
        this.callback = callback;
        this.jsonCallback = jsonCallback;
    }

    @Override
    public void setEnabled(boolean ready) {
        Logger.logDebug(">>>>> start login (" + sessionManager.mode.getDisplayName() + ")");

        // Set before the network is chosen, so a second call during the request sees isEnabled as
        // false. The mismatch branch below must undo it.
        SessionManager.setSessionStarted(true);

        final String apiUri;
        if (sdkNetwork == SdkNetwork.SDK_REWARD) {
            apiUri = ApiEndpoint.REWARD_RA1_LOGIN.getFullUrl();
        } else if (sdkNetwork == SdkNetwork.SDK_RECOMMEND) {
            apiUri = ApiEndpoint.RECOMMEND_LA1_LOGIN.getFullUrl();
        } else {
            Logger.logDebug("<<<<< login failed (" + sessionManager.mode.getDisplayName() + ")");
            Callback.notifyStringError(callback, "SDK type mismatch");
            SessionManager.setSessionStarted(false);
            return;
        }

        final String udid = ValdelixSdk.getUdid();
        final String userId = ValdelixSdk.getUserId();

        List<NameValuePair> nameValuePairs = SessionManager.buildLoginParams(sessionManager.mode, udid, userId, null);

        HttpRequester.create(sdkNetwork)
                .post(apiUri, nameValuePairs, jsonCallback);
    }

    @Override
    public boolean isEnabled() {
        return !SessionManager.isSessionStarted();
    }
}

package jp.obririx.dragonion.games.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiClient;

/**
 * Signs the player in to Play Games for the life of the activity: setup builds the API client,
 * onStart connects and onStop disconnects. A failure with a resolution starts it once per onStart
 * for a result under RC_RESOLVE; onActivityResult connects again when it comes back RESULT_OK.
 */
public class SignInHelper implements ApiClient.ConnectionCallbacks {

	static final String TAG = SignInHelper.class.getSimpleName();

	/** Client flag for the games API. */
	public static final int CLIENT_GAMES = 1;

	/** The request code of the resolution screen this helper starts. */
	static final int RC_RESOLVE = 9001;

	private Activity activity;
	private final int clientFlags;
	private ApiClient client;
	private SignInListener listener;
	private boolean debugLog = false;
	/**
	 * Allows one resolution screen per onStart. A failure after it returns reports onSignInFailed
	 * instead of looping.
	 */
	private boolean resolutionStarted = false;

	public SignInHelper(Activity activity, int clientFlags) {
		this.activity = activity;
		this.clientFlags = clientFlags;
	}

	public void enableDebugLog(boolean enabled) {
		this.debugLog = enabled;
	}

	public void setup(SignInListener listener) {
		this.listener = listener;
		int apis = 0;
		if ((clientFlags & CLIENT_GAMES) != 0) {
			apis |= ApiClient.API_GAMES;
		}
		// A client from an earlier setup is disconnected before it is replaced.
		if (client != null) {
			client.disconnect();
		}
		client = new ApiClient(activity, apis, this);
	}

	public void onStart(Activity activity) {
		// The current activity is kept so that a resolution starts from it.
		this.activity = activity;
		resolutionStarted = false;
		debugLog("onStart: connecting");
		// setup must run first, because client is null until then.
		client.connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		client.disconnect();
	}

	public boolean isSignedIn() {
		return client != null && client.isConnected();
	}

	public ApiClient getApiClient() {
		return client;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes belong to the caller.
		if (requestCode != RC_RESOLVE) {
			return;
		}
		debugLog("resolution result " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			// resolutionStarted stays set, so a second failure reports onSignInFailed.
			client.connect();
		} else {
			listener.onSignInFailed();
		}
	}

	@Override
	public void onConnected() {
		debugLog("connected");
		listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("connection failed: " + result.getErrorCode());
		if (result.hasResolution() && !resolutionStarted) {
			resolutionStarted = true;
			result.startResolutionForResult(activity, RC_RESOLVE);
		} else {
			listener.onSignInFailed();
		}
	}

	private void debugLog(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}
}

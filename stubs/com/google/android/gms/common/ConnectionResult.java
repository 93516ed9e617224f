/*
 * Stand-in for Play services' ConnectionResult (not served): why an API client could not connect,
 * and the screen (an Intent) that lets the player resolve it, if there is one.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode, Intent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	/** Starts the resolution screen; its result comes back to the activity under requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) {
		// Throws when there is no resolution, unlike Play services, which then starts nothing and
		// returns.
		if (resolution == null) {
			throw new IllegalStateException("no resolution for error " + errorCode);
		}
		activity.startActivityForResult(resolution, requestCode);
	}
}

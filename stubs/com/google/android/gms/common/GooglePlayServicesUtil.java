/*
 * Stand-in for Play services' availability check (GooglePlayServicesUtil, not served):
 * isGooglePlayServicesAvailable(context) answers status, 0 (success) unless a test sets another
 * ConnectionResult code.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int status = 0;

	public static int isGooglePlayServicesAvailable(Context context) {
		return status;
	}
}

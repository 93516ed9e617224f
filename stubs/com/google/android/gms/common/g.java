/*
 * Stand-in for Play services' availability check (GooglePlayServicesUtil, shrunk to g, not
 * served): a(context) answers status, 0 (success) unless a test sets another ConnectionResult code.
 */
package com.google.android.gms.common;

import android.content.Context;

public class g {
	public static int status = 0;

	public static int a(Context context) {
		return status;
	}
}

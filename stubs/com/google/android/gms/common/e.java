/*
 * Stand-in for Play services' GooglePlayServicesNotAvailableException (shrunk to e, not served).
 */
package com.google.android.gms.common;

public class e extends Exception {
	public e(int errorCode) {
		super("Play services not available: " + errorCode);
	}
}

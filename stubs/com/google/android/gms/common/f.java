/*
 * Stand-in for Play services' GooglePlayServicesRepairableException (shrunk to f, not served).
 */
package com.google.android.gms.common;

public class f extends Exception {
	public f(int errorCode) {
		super("Play services need repair: " + errorCode);
	}
}

/*
 * Stand-in for Play services' GooglePlayServicesRepairableException (not served).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	public GooglePlayServicesRepairableException(int errorCode) {
		super("Play services need repair: " + errorCode);
	}
}

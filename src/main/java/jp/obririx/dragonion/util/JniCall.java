/*
 * Declares static native methods backed by native code for a billing public key, HTTP library
 * setup and HTTP request listeners.
 */
package jp.obririx.dragonion.util;

public class JniCall {
	static public native String billingGetPublicKey();
	
	public static native void initHttpLibrary();
	public static native void httpRequestErrorListener(long requestID, int errorCode, String errorMessage);
	public static native void httpRequestResponseListener(long requestID, byte[] data);
	public static native void httpSetLastRequestID(String requestID);
}

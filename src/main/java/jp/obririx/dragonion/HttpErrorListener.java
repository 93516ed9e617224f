/*
 * Volley error listener that reports a failed request to native code under its handle. It sends
 * the HTTP status, or -1 when no response arrived, with the error message or, lacking one, a
 * fallback text.
 */
package jp.obririx.dragonion;

import jp.obririx.dragonion.util.JniCall;

class HttpErrorListener implements com.android.volley.Response.ErrorListener {
	private final long handle;

	HttpErrorListener(long handle) {
		this.handle = handle;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		String def;
		int code;
		String message;
		def = "JavaException httpsts=";
		code = -1;
		if (error.networkResponse != null) {
			code = error.networkResponse.statusCode;
		}
		// For a 404 the fallback reads "JavaException httpsts=404"; with no response it ends in
		// -1.
		def += code;
		message = def;
		if ((error != null) && (error.getMessage() != null)) {
			message = error.getMessage();
		}
		JniCall.httpRequestErrorListener(this.handle, code, message);
	}
}

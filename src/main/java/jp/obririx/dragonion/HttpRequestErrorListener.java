/*
 * Volley error listener that sends native code, under the request's handle, the HTTP status or -1
 * and the error message, falling back to a text carrying the status.
 */
package jp.obririx.dragonion;

import jp.obririx.dragonion.util.JniCall;

class HttpRequestErrorListener implements com.android.volley.Response.ErrorListener {
	private final long handle;

	HttpRequestErrorListener(long handle) {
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
		def += code;
		message = def;
		if ((error != null) && (error.getMessage() != null)) {
			message = error.getMessage();
		}
		// A 500 with no message sends code 500 and "JavaException httpsts=500".
		JniCall.httpRequestErrorListener(this.handle, code, message);
	}
}

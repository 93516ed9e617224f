/*
 * Reports a failed Volley request to native code under its handle. It sends the status code of the
 * network response, or -1 when none arrived, and the error message, or the plain text "error" when
 * there is none.
 */
package jp.obririx.dragonion;

import jp.obririx.dragonion.util.JniCall;

class HttpErrorResponseListener implements com.android.volley.Response.ErrorListener {
	private final long handle;

	HttpErrorResponseListener(long handle) {
		this.handle = handle;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		int code;
		String message;
		code = -1;
		if (error.networkResponse != null) {
			code = error.networkResponse.statusCode;
		}
		message = "error";
		if ((error != null) && (error.getMessage() != null)) {
			message = error.getMessage();
		}
		JniCall.httpRequestErrorListener(this.handle, code, message);
	}
}

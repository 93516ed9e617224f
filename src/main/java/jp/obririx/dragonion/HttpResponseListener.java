/*
 * Volley success listener that casts the response to byte[] and passes it with the request's
 * handle to native code; the Object overload only forwards to the byte[] one.
 */
package jp.obririx.dragonion;

import jp.obririx.dragonion.util.JniCall;

class HttpResponseListener implements com.android.volley.Response.Listener {
	private final long handle;

	HttpResponseListener(long handle) {
		this.handle = handle;
	}

	@Override
	public void onResponse(Object response) {
		this.onResponse((byte[]) response);
	}

	public void onResponse(byte[] buf) {
		JniCall.httpRequestResponseListener(this.handle, buf);
	}
}

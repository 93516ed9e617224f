/*
 * Volley success listener that passes the response bytes to native code under the handle of its
 * request; a response that is not a byte[] throws ClassCastException.
 */
package jp.obririx.dragonion;

import jp.obririx.dragonion.util.JniCall;

class HttpBodyListener implements com.android.volley.Response.Listener {
	private final long handle;

	HttpBodyListener(long handle) {
		this.handle = handle;
	}

	@Override
	public void onResponse(Object response) {
		this.onBody((byte[]) response);
	}

	public void onBody(byte[] buf) {
		JniCall.httpRequestResponseListener(this.handle, buf);
	}
}

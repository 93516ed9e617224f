/*
 * Finishes device registration. Any JSON success reports the UDID that was sent rather than the
 * response body, and a failure passes the throwable through.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

import org.json.JSONObject;

class UdidCallback extends JsonCallback{
	
	private final String udid;
	private final Callback callback;

	UdidCallback(Callback cb,String uid){
		this.callback = cb;
		this.udid=uid;
	}
	
	@Override
	protected void onJsonFailure(Throwable t, JSONObject json) {
		Callback.notifyThrowable(callback, t);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		Callback.notifySuccess(callback, udid);
	}

}

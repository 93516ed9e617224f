/*
 * Converts the session's result into an outcome: true is forwarded as success and false becomes a
 * "Login failed" string error. The result must be a non-null Boolean.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;

class LoginCallback extends Callback {

	private final Callback callback;
	final ValdeLix appLink;

	LoginCallback(ValdeLix appLink,Callback cb){
		this.appLink= appLink;
		this.callback=cb;
	}

	@Override
	public void onSuccess(Object result) {
		if((Boolean)result) {
			Callback.notifySuccess(callback, result);
		} else {
			Callback.notifyStringError(callback, "Login failed");
		}
	}

	@Override
	public void onError(Throwable t) {
		Callback.notifyThrowable(callback, t);
	}

}

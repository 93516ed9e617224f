/*
 * Continuation run after login. On success it issues the banner request for the stored ad model
 * with the stored callback. On error it reports to the separate failure callback instead.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;

class BannerRetryCallback extends Callback {

	private final Callback callback;
	private final Callback failCallback;
	final ValdeLix appLink;
	private final AdDisplayType adModel;
	
	BannerRetryCallback(ValdeLix appLink, AdDisplayType adModel, Callback cb, Callback errorCallback){
		this.appLink=appLink;
		this.adModel=adModel;
		this.callback=cb;
		this.failCallback=errorCallback;
	}

		@Override
		public void onSuccess(Object result) {
			appLink.loadBanner(adModel,callback);
		}

		@Override
		public void onError(Throwable t) {
			Callback.notifyThrowable(failCallback, t);
		}

}

/*
 * Completion handler for UDID initialization. When a country code is already known, it goes on to
 * device registration, which then answers the wrapped callback. Otherwise the result is passed
 * through as a String.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;
import jp.a.a.c.adid.Logger;

class InitCallback extends Callback{

	private final Callback callback;
	
	InitCallback(Callback cb){
		this.callback=cb;
		
	}
	
	@Override
	public void onSuccess(Object result) {
		Logger.logDebug("########## valdelix initialize finished. ##########");
		if(ValdelixSdk.getCountryCode()!=null){
			ValdeLix.registerDevice(callback);
		}else{
			Callback.notifySuccess(callback, (String)result);
		}
	}
	
	@Override
	public void onError(Throwable t){
		Callback.notifyThrowable(callback, t);
	}
}

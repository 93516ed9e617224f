/*
 * Classifies a banner-status response. It succeeds only when "status" is true and "error_code"
 * equals "100000000". Otherwise a "kind" of "parameter_error" maps to VALDELIX_PARAMETER_ERROR and
 * anything else maps to VALDELIX_UNEXPECTED_ERROR.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;
import jp.a.a.c.adid.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class BannerCallback extends JsonCallback{

	private final Callback callback;
	final ValdeLix appLink;
	
	BannerCallback(ValdeLix appLink,Callback cb){
		this.appLink = appLink;
		this.callback = cb;
	}
	@Override
	protected void onJsonFailure(Throwable t, JSONObject json) {
		Logger.logException(t);
		Callback.notifyThrowable(callback, t);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
		try {
			// The whole object is passed on so BannerFetchCallback can read its "info" block.
			// "kind" is only read when this test fails, and a missing key is reported as a
			// throwable.
			if (json.getBoolean("status") && "100000000".equals(json.getString("error_code"))) {
				Callback.notifySuccess(callback, json);
			}
			else if("parameter_error".equals(json.getString("kind"))){
		  		Callback.notifyApiError(callback, ErrorCode.VALDELIX_PARAMETER_ERROR);
		  	}
		  	else{
		  		Callback.notifyApiError(callback, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
		  	}
		} catch (JSONException e) {
			Logger.logException(e);
			Callback.notifyThrowable(callback, e);
		}
	}	
}

/*
 * Handles the recommend detail response. It stores "category_id" through
 * ValdelixSdk.setAdvertisingId and passes "country_code" to the wrapped callback as a String. A
 * missing key reports the JSONException instead, and the country code is not stored here.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RecommendDetailCallback extends JsonCallback{

	private final Callback callback;
	final ValdeLix appLink;
	
	RecommendDetailCallback(ValdeLix appLink,Callback cb){
		this.appLink = appLink;
		this.callback = cb;
	}
	
	@Override
	protected void onJsonFailure(Throwable t, JSONObject json) {
		Callback.notifyThrowable(callback, t);
	}

	@Override
	protected void onJsonSuccess(JSONObject json) {
    	try{
    		ValdelixSdk.setAdvertisingId(json.getString("category_id"));
    		String country=json.getString("country_code");
    		Callback.notifySuccess(callback, country);
    	}catch(JSONException e){
    		Callback.notifyThrowable(callback, e);
    	}		
	}

}

/*
 * Turns an app-list response into a JSONArray and caches it under the SDK type's display name plus
 * "_R7", the key getAppliList reads. It then hands the array to the wrapped callback.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;
import jp.a.a.c.adid.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppListCallback extends JsonCallback{

	private final Callback callback;
	
	final ValdeLix appLink;
	
	AppListCallback(ValdeLix appLink,Callback cb){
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
    		// A missing or non-array "list" throws JSONException, so nothing is cached and the
    		// error goes to the callback instead.
    		JSONArray appList=json.getJSONArray("list");
    		Logger.logDebug("<<< get Appli list (" + appLink.sdkType.getDisplayName() + ")");
    		TimedCache.putCached(appLink.sdkType.getDisplayName() + "_R7", appList);
    		Callback.notifySuccess(callback,appList);
    	}catch(JSONException e){
    		Callback.notifyThrowable(callback, e);
    	}
	}
}

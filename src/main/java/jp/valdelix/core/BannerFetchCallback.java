/*
 * Second stage of a banner-status fetch. It takes the JSON that BannerCallback accepted, stores
 * the ad type's expiry time and ad count in the instance's banner cache, and reports the stored
 * count. getAdStatus serves those entries until the expiry passes.
 */
package jp.valdelix.core;

import java.util.Date;

import jp.a.a.c.login.Callback;
import jp.a.a.c.adid.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class BannerFetchCallback extends Callback {

	private final Callback callback;
	private final AdDisplayType adModel;
	final ValdeLix appLink;
		
	BannerFetchCallback(ValdeLix appLink,Callback cb,AdDisplayType adModel){
		this.appLink = appLink;
		this.callback = cb;
		this.adModel = adModel;
	}
    	    		
	@Override
	public void onSuccess(Object result) {
		// Any result that is not a JSONObject, null included, is reported as an invalid
		// contents-server status.
		if( !(result instanceof JSONObject) ) {
			Callback.notifyApiError(callback, ErrorCode.VALDELIX_INVALID_CONTENTS_SERVER_STATUS);
		}
		else if (result instanceof JSONObject) {
			try {
				JSONObject infoJson = ((JSONObject)result).getJSONObject("info");
				// expire is in seconds, e.g. "300" gives now + 300000 ms.
				int expireSec = Integer.valueOf(infoJson.getString("expire")).intValue();
				// Keyed by the ad model's type id, the same key getAdStatus uses to read the
				// cache.
				int adType = adModel.getTypeId();
				appLink.bannerCache.putExpiry(adType, new Date(System.currentTimeMillis() + expireSec*1000L) );
				appLink.bannerCache.putCount(adType, Integer.valueOf( infoJson.getString("status") ).intValue());
				// The count sent on is read back from the cache rather than taken from the parsed
				// value.
				Callback.notifySuccess(callback, appLink.bannerCache.getCount(adType));
				
			} catch (JSONException e) {
				Logger.logException(e);
				Callback.notifyThrowable(callback, e);
			}
		}				    		
	}
	
	@Override
	public void onError(Throwable t) {		
		Logger.logException(t);
		Callback.notifyThrowable(callback, t);
	}		
}

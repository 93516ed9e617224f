/*
 * SDK entry point. Static methods initialize the SDK, register the device and route activity
 * results. Each instance, given an SDK type and a banner cache, fetches banner status and app
 * lists. Requests that need a session go through login: it waits until the SDK is ready and starts
 * a session, and only then is the HTTP request issued and its JSON parsed by a dedicated callback.
 */
package jp.valdelix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.HttpRequester;
import jp.a.a.c.adid.AdvertisingIds;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.adid.UdidManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ValdeLix{
	
	/**
	 * Static, so listeners keyed by request code are shared by all instances. A code with no entry
	 * yields null.
	 */
	private static SparseArray callbackStore = new SparseArray();

	/**
	 * Instance methods read this and sdkType without null checks, so both must be set first.
	 * sdkType chooses the endpoints and HTTP client.
	 */
	public PreferenceStore bannerCache;

	public SdkNetwork sdkType;

	public static void initialize(Context context,String appliId,ServerEnvironment environment,Callback cb){
		ValdelixSdk.initialize(context, appliId, environment);
		AdvertisingIds.checkGooglePlay(context);

		final InitCallback initCallback = new InitCallback(cb);
		// Runs after ValdelixSdk.initialize has received the context that CookieClearer reads.
		// Posting to the main looper keeps the cookie work off the caller's thread.
		new Handler(Looper.getMainLooper()).post(new CookieClearer());

		Logger.logDebug("########## valdelix initialize started. ##########");

		UdidManager.initialize(initCallback);
	}

	public static void removeCallback(int requestCode)
	{
		callbackStore.delete(requestCode);
	}

	/** ValdelixView起動結果
	 * @deprecated
	*  @param requestCode ValdelixViewの起動で指定したリクエストコード
	*  @param resultCode ValdelixViewでのResultCode
	*  @param resultData ValdelixViewでのAndroid.Intentのデータ
	*/
	@Deprecated
	public static void onActivityResult(int requestCode, int resultCode, Intent resultData){
		Logger.logDebug("### handleActivityResult: called");
		// The listener is fetched before removeCallback deletes it; reversing the two would always
		// give null.
		ValdelixListener listener = getCallback(requestCode);
		removeCallback(requestCode);
		AppUtils.removePreference(Crypto.encryptAes("opened0519", "opened"+requestCode));

		// Nothing is reported when no listener is stored, the intent is null, or resultCode is not
		// RESULT_OK.
		if(listener!=null && resultData!=null && resultCode==Activity.RESULT_OK){
			Bundle result = resultData.getExtras();
			if(result==null){
				Logger.logDebug("### handleActivityResult: call OnClosed()");
				listener.onClosed();
			}else{
				int errorCode=result.getInt("errorCode",ErrorCode.VALDELIX_UNEXPECTED_ERROR.getCode());
				String description=result.getString("description");
				if(description==null)description=ValdeLixException.getMessage(ErrorCode.VALDELIX_UNEXPECTED_ERROR);
				Logger.logDebug("### handleActivityResult: call OnClosedWithError()");
				listener.onError(errorCode,description);
			}
		}
	}

	public static ValdelixListener getCallback(int requestCode)
	{
		 return (ValdelixListener)callbackStore.get(requestCode);
	}

	//====================================================================
	// アプリンクリーダーユーザー登録タイミング制御処理
	//====================================================================
	public static void registerDevice(final Callback cb){
		// The UDID is checked before the country code, so a device missing both reports only "UDID
		// not set". appli_id is sent only when it is non-empty.
		String appId = ValdelixSdk.getAppKey();
		String uid = ValdelixSdk.getUdid();
		String country = ValdelixSdk.getCountryCode();

		if(TextUtils.isEmpty(uid)){
			Callback.notifyStringError(cb,"UDID not set");
		}else if(TextUtils.isEmpty(country)){
			Callback.notifyStringError(cb,"CountryCode not set");
		}else{
			HttpRequester reg = HttpRequester.create(null);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("udid",uid));
			parameters.add(new BasicNameValuePair("country_code",country));
			if(!TextUtils.isEmpty(appId)){
				parameters.add(new BasicNameValuePair("appli_id",appId));
			}
			parameters.addAll(ValdelixSdk.getSecondaryAdList());
			// On success UdidCallback returns uid itself, so the caller receives the UDID.
			reg.get(ApiEndpoint.DESTINATION_D1_REGIST.getFullUrl(), parameters, new UdidCallback(cb,uid));
		}

	}
	
	/**
	 * The reward SDK discards adType, so no ad_model parameter is sent. The recommend SDK sends
	 * the display-mode text. Any other sdkType reports "SDK type mismatch" without making a
	 * request.
	 */
	void loadBanner(AdDisplayType adType, final Callback cb){
		String url = null;
		
		if (sdkType == SdkNetwork.SDK_REWARD) {
			adType = null;
			url = ApiEndpoint.REWARD_R10_APP_BANNER_STATUS.getFullUrl();
		}
		else if (sdkType == SdkNetwork.SDK_RECOMMEND){	
			url = ApiEndpoint.RECOMMEND_L4_APP_GET_BANNER_STATUS.getFullUrl();
		}

		if (url == null) Callback.notifyStringError(cb, "SDK type mismatch");
		else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			HttpRequester reg = createApiRequester();
			if (adType != null) params.add(new BasicNameValuePair("ad_model",adType.getDisplayModeText()));
	    	params.addAll(ValdelixSdk.getSecondaryAdList());
			reg.get(url, params, new BannerCallback(this,cb));
		}
	}
		   
	/**
	 * Checks run in order: unsupported OS, then limited ad tracking (which also wipes the whole
	 * banner cache), then a null adModel. A cache miss goes login → BannerRetryCallback →
	 * loadBanner → BannerCallback → BannerFetchCallback, which refills the cache before answering
	 * cb.
	 */
	public void getAdStatus(AdDisplayType adModel,final Callback cb) {
		if (!AppUtils.isSdkSupported()){
			Callback.notifyApiError(cb,ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
		    return;
		}

		if (AdvertisingIds.isLimitAdTracking()) {
			resetBannerCache();
			Callback.notifyApiError(cb,ErrorCode.VALDELIX_AD_TRACKING_LIMITED);
			return;
		}
		
		if (adModel == null) {
			Logger.logDebug("getAdStatus: adModel is null.");
			Callback.notifyApiError(cb,ErrorCode.VALDELIX_PARAMETER_ERROR);
			return;
		}
		
		Logger.logDebug("getAdStatus: adModel = " + adModel.getClass().getName() + "/" + adModel.getDisplayModeText());
		final int adType = adModel.getTypeId();
		
		// 広告件数のローカルキャッシュ保証
		if( !ensureBannerCached(adType) ){
			Callback.notifySuccess(cb, BannerDisplayMode.BANNER_DISPLAY_OFF.getValue());
		} else {
			// キャッシュの有効期限内ならキャッシュ済みの件数を返す
			Logger.logDebug("##### _work=" + bannerCache);
			Logger.logDebug("##### getBannerExpireDateTime=" + bannerCache.getExpiry(adType));

			// Example: an expire of "300" stored at time t serves cached counts until t + 300 s. A
			// null or past expiry forces a refetch.
			if (bannerCache.getExpiry(adType) != null && new Date(System.currentTimeMillis()).before(bannerCache.getExpiry(adType))) {
				Logger.log("getBannerInfo", "##### banner on cache ##### " + bannerCache.getExpiry(adType));
				Callback.notifySuccess(cb, bannerCache.getCount(adType));
			}
			else{
				Logger.log("getBannerInfo", " ###### banner no cache #####");

				Callback bannerFetchCallback = new BannerFetchCallback(this,cb,adModel);
				// Errors arriving at BannerRetryCallback's onError go straight to cb, bypassing
				// BannerFetchCallback.
				Callback checkCallback=new BannerRetryCallback(this,adModel,bannerFetchCallback,cb);
				login(checkCallback);
			}				
		}
	}
	
	public boolean isPackageInstalled(String packageName) {
		return AppUtils.isPackageInstalled(packageName);
	}
	
	public void resetBannerCache(){
		bannerCache.clearCounts();
		bannerCache.clearExpiry();
	}
	
	/**
	 * Returns false only when no UDID is set. Before that it stores count 0 and a null expiry, so
	 * a stale count is not served later.
	 */
	protected boolean ensureBannerCached(int adType) {
		if (ValdelixSdk.getUdid() == null) {
			bannerCache.putCount(adType, 0);
			bannerCache.putExpiry(adType, null);
			return false;
		}
		
		return true;
	}

	/**
	 * for internal use only
	 * @return API server client for SDK type
	 */
	public HttpRequester createApiRequester(){

		return HttpRequester.create(sdkType);
	}
	
	// 処理内容：
	// 1.ValdelixIdのもとに作動するGetDetail APIを呼び出す、
	// 2.category_idを保存し、CountryCodeを得る
	protected void getRecommendDetail(final Callback cb){
		if (!AppUtils.isSdkSupported()){
			Callback.notifyApiError(cb,ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
		    return;
		}

		HttpRequester reg = HttpRequester.create(sdkType);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("appli_id",ValdelixSdk.getAppKey()));
		parameters.add(new BasicNameValuePair("udid", ValdelixSdk.getUdid()));
		parameters.addAll(ValdelixSdk.getSecondaryAdList());
		reg.get(ApiEndpoint.RECOMMEND_L3_APP_GET_DETAIL.getFullUrl ( ),parameters,new RecommendDetailCallback(this,cb));
	}
	
	// 初期化完了を待ってからセッションを開始する
	public void login(Callback cb){
			// InitCheckCallback gets cb itself as its failure target, so
			// VALDELIX_NEED_TO_INITIALIZE reaches the caller, while the session result passes
			// through LoginCallback.
			Callback checkCallback=new LoginCallback(this,cb);
			ReadinessWaiter.start(null, new InitCheckCallback(this,checkCallback,cb));
	}
	
	//====================================================================
	// アプリリストの取得用
	//====================================================================
	public void getAppliList(Callback cb) {
		// An array cached by AppListCallback under the same key is returned without a request.
		// sdkType's display name is read before the type check, so sdkType must be non-null.
		JSONArray cached =(JSONArray) TimedCache.getCached( sdkType.getDisplayName() + "_R7" );
		
		if (cached != null) {
			Logger.logDebug("=== get Appli list (" + sdkType.getDisplayName() + ") : cached");
			
			Callback.notifySuccess(cb, cached);
		}
		else{
			String url = null;
		    
		    if (sdkType == SdkNetwork.SDK_REWARD) {
		    	url = ApiEndpoint.REWARD_R7_APP_APPLIID_INDEX.getFullUrl();
		    	
		    } else if (sdkType == SdkNetwork.SDK_RECOMMEND){
		    	url = ApiEndpoint.RECOMMEND_L7_APP_ADID_INDEX.getFullUrl();    
		    }
		
		    if (url == null) Callback.notifyStringError(cb, "SDK type mismatch");
			else{
				Logger.logDebug(">>> get Appli list (" + sdkType.getDisplayName() + ")");
				HttpRequester reg = createApiRequester();
				List<NameValuePair> params = new ArrayList<NameValuePair>();		
				params.addAll(ValdelixSdk.getSecondaryAdList());
				
		    	reg.get(url, params, new AppListCallback(this,cb));
		    }
		}
    }
	
}

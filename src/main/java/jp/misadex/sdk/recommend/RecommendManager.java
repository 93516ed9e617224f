/*
 * Manager for the recommend network, built on ValdeLix. initialize skips all work when the
 * decrypted initialized flag is 1 and a udid exists. Otherwise it chains the detail request and,
 * on a first install, the ad-ID load, the install request and the flag writes through the callback
 * classes in this package. showAd checks SDK readiness and the activity, then asks for the ad
 * status and displays the ad on the UI thread through ShowAdCallback. saveInstalledPackages fills
 * a three-day cache of installed ad IDs that getInstalledPackages reads back.
 */
package jp.misadex.sdk.recommend;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.ValdeLix;
import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ValdelixListener;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.BannerPosition;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.TimedCache;
import jp.valdelix.core.PreferenceStore;
import jp.a.a.c.adid.AdIdCache;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendManager extends ValdeLix {
	protected static int retryLimit = 3;
	
	public RecommendManager() {
		// Preferences come from the recommend network's own private file; they are null if the SDK
		// context is not yet set when this runs.
		bannerCache = new PreferenceStore();
		sdkType = RecommendConstants.service;
		bannerCache.setPrefs(AppUtils.getPreferences(sdkType));
	}
	
	
	void requestInstall(String adId, String adType, Callback callback) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The category_id parameter is filled with the advertising ID.
		params.add(new BasicNameValuePair("category_id", ValdelixSdk.getAdvertisingId()));
		params.add(new BasicNameValuePair("ad_id_from", adId));
		params.add(new BasicNameValuePair("ad_type", adType));
		params.add(new BasicNameValuePair("udid", ValdelixSdk.getUdid()));
		
		params.addAll(ValdelixSdk.getNormalAdList());
		createApiRequester().post(ApiEndpoint.RECOMMEND_L1_APP_INSTALL.getFullUrl(), params, new InstallStatusResponse(this, callback));
	}

	/**
	 * Entries are keyed by ad_id plus package, so the same pair appears only once; only ad_ids
	 * whose package is installed are cached. Malformed entries are skipped.
	 */
	void saveInstalledPackages(JSONArray list) {
		final Map<String, String> packageByKey = new HashMap<String, String>();
		final Map<String, String> adIdByKey = new HashMap<String, String>();
		
		// A null list still writes an empty list, so getInstalledPackages reports nothing
		// installed rather than keeping older entries.
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				// A missing default_package or ad_id throws JSONException, which drops only that
				// entry.
				try {
					final JSONObject entry = list.getJSONObject(i);
					final Object packageName = entry.get("default_package");
					final String ad_id = entry.getString("ad_id");
					if (packageName != null && packageName != JSONObject.NULL && ad_id != null && ad_id != JSONObject.NULL) {
						// The key joins ad_id and package, e.g. 12_com.example.app, so duplicate
						// pairs collapse while one ad_id with two packages keeps two entries.
						String key = ad_id + "_" + (String)packageName; 
						packageByKey.put(key, (String)packageName);
						adIdByKey.put(key, ad_id);
					}
				} catch (JSONException e) {
				}
			}
			// An ad_id can appear twice when two of its packages are installed, and the order
			// follows HashMap iteration.
			final List<String> accepted = new ArrayList<String>();
			for (String key : packageByKey.keySet()) {
				if (isPackageInstalled(packageByKey.get(key))) {
					accepted.add(adIdByKey.get(key));
				}
			}
			// 3 days.
			TimedCache.putCachedWithTtl("packageInstalled_L7", accepted, 60 * 60 * 24 * 3);
		} else {
			// 3 days.
			TimedCache.putCachedWithTtl("packageInstalled_L7", new ArrayList<String>(), 60 * 60 * 24 * 3);
		}
	}

	void registerPostInstall(Callback callback) {
		final InstallCallback postInstall = new InstallCallback(this, callback);
		AdIdCache cache = new AdIdCache(sdkType);
		// Loading the ad IDs into InstallCallback continues the chain into the install request;
		// the callback given here gets the final result or any error.
		cache.loadAdIds(postInstall);
	}

	public static List getInstalledPackages() {
		List list = (List) TimedCache.getCached("packageInstalled_L7");
		
		if (list == null){
			// A missing or expired cache gives a new empty list; a hit returns the cached list
			// itself.
			return new ArrayList();
		} else {
			return list;
		}
	}
	
	private boolean isInitialized() {
		final String initialized = getInitializedFlag();
		// Only the decrypted value 1 counts; a missing flag, a failed gate or any other value
		// reads as not initialized.
		return initialized != null && initialized.equals("1");
	}

	public String getInitializedFlag() {		
		// Null callback and listener make a failed gate silent here.
		if (!AppUtils.checkSdkAndInit(null, null)) {
			return null;
		}

		final String initialized = bannerCache.getStringPref(RecommendConstants.initializedFlagKey);
		return (initialized != null) ? Crypto.decryptAes("RecommendInitializedFlg", initialized) : null;
	}

	public void showAd(Activity activity, ViewGroup bannerFrame, Rect frameBounds,
			AdDisplayType adCategory, String displayName, BannerPosition bannerPos, int index, ValdelixListener listener) {

		// check if initialize is already done.
		if (!AppUtils.checkSdkAndInit(null, listener)) {
			return;
		}
		// A null activity is rejected up front, since the display later runs on its UI thread.
		if (activity == null) {
			if (listener != null) {
				listener.onFailedOpen(new ValdeLixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
			}
			return;
		}

		getAdStatus(adCategory, new ShowAdCallback(this, activity, listener, bannerFrame, frameBounds, adCategory, displayName, bannerPos, index));
	}

	public void showAdWithDefaults(Activity activity, AdDisplayType adCategory, String displayName, BannerPosition bannerPos, ValdelixListener listener) {
		// Defaults are no banner frame, no bounds and index 0.
		showAd(activity, null, null, adCategory, displayName, bannerPos, 0, listener);
	}

	public void initialize(Callback callback) {
		final Callback recommendCallback = new RecommendInitCallback(this, callback);
		// recommendCallback receives the post-install result and reports the udid, while callback
		// gets errors and, when already installed, true instead of the udid.
		final Callback categoryCallback = new CategoryCallback(this, recommendCallback, callback);
			
		// if user installed recommend SDK before, return now.
		Logger.logDebug("########## recommend initialize started. ##########");
		// A stored flag alone is not enough: without a udid the detail request runs again.
		if (isInitialized() && ValdelixSdk.getUdid() != null) {
			Logger.logDebug("########## recommend already initialized. ##########");
			Callback.notifySuccess(callback, ValdelixSdk.getUdid());
			return;
		}
		
		// initialize category ids for recommend ad.
		getRecommendDetail(categoryCallback);
	}
	
	
	public void refreshInstalledPackages() {
		// The inherited getAppliList fetches the list and RecommendListCallback saves it.
		getAppliList(new RecommendListCallback(this));
	}

}

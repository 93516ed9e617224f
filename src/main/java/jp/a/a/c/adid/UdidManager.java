/*
 * Sets the SDK's udid at startup. initialize picks one of two toggles for ReadinessWaiter. With
 * Google Play, the advertising ID is used. Otherwise UdidFetchCallback derives a udid or falls
 * back to the app list, which readUdidFromList turns into a udid copied from an installed app or a
 * new random UUID. The static initializing flag is shared by these classes: the fallback toggle
 * sets it and each outcome clears it.
 */
package jp.a.a.c.adid;

import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.TimedCache;
import jp.valdelix.core.ReadinessWaiter;
import jp.a.a.init.ValdelixConfig;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.HttpRequester;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UdidManager implements BaseColumns {
	/**
	 * Passed to the waiter only on the non-Play path; the Play path passes null.
	 */
	private static SyncLock lock = new SyncLock();
	/**
	 * Read and written without synchronization; UdidFetchCallback.isEnabled reads it through
	 * isInitializing.
	 */
	private static boolean initializing = false;

	public static String toUdid(String seed) throws ValdeLixException {
		return null;
	}

	/**
	 * Needs the SDK context first; without it the callback gets VALDELIX_NEED_TO_INITIALIZE and
	 * nothing is scheduled.
	 */
	public static void initialize(Callback callback) {
		if (ValdelixSdk.getContext() == null) {
			if (callback != null) {
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			}
			return;
		}
		if (AdvertisingIds.isGooglePlayAvailable()) {
			ReadinessWaiter.start(null, new AdidUdidCallback(callback));
		} else {
			Callback appliListCallback = new AppliListCallback(callback);
			ReadinessWaiter.start(lock, new UdidFetchCallback(callback, appliListCallback));
		}
	}
	
	public static boolean isInitializing() {
		return initializing;
	}
	
	private static String generateUdid() {
		return UUID.randomUUID().toString();
	}

	static String readUdidFromList(JSONArray list) throws ValdeLixException {
		// A null list yields null without generating or saving a udid.
		if (list == null) {
			return null;
		}
		String udid = null;
		final int listSize = list.length();
		try {
			for (int i = 0; i < listSize; i++) {
				final JSONObject object = list.getJSONObject(i);
				// 参照するAndroidパッケージ名
				final String installedPackageName = object.optString("default_package");
				// 参照するAppliID
				final String appliCode = object.optString("appli_id");

				// Entries whose package is absent or whose appli_id is empty are skipped, and the
				// first entry whose id converts to a non-empty udid wins.
				if (!AppUtils.isPackageInstalled(installedPackageName)) {
					continue;
				}
				if (TextUtils.isEmpty(appliCode) || appliCode == null) {
					continue;
				}

				udid = toUdid(appliCode);
				if (!TextUtils.isEmpty(udid)) {
					break;
				}
			}
		} catch (ValdeLixException e) {
			throw e;
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}

		// When no installed app gives a udid (for example with an empty list), a random UUID is
		// used; either way the result is saved under the app key.
		if (udid == null || udid.equals("")) {
			udid = generateUdid();
			Logger.logDebug("### generate udid successful. udid=" + udid);
		} else {
			Logger.logDebug("### copy udid successful. udid=" + udid);
		}

		saveUdid(ValdelixSdk.getAppKey(), udid);
		return udid;
	}

	static void saveUdid(final String appKey, String udid) throws ValdeLixException {
	}
	
	static void setInitializing(boolean initializing) {
		UdidManager.initializing = initializing;
	}

	static void fetchAppliList(Callback callback) {
		final JSONArray cachedList = (JSONArray) TimedCache.getCached("APP_A1");
		// A cached list is handed back synchronously on the caller's thread, with no request.
		if (cachedList != null) {
			Logger.logDebug("=== get Appli list (" + "APP_A1" + ") : cached");
			callback.onSuccess(cachedList);
			return;
		}
		Logger.logDebug(">>> get Appli list (" + "APP_A1" + ")");
		final HttpRequester requester = HttpRequester.create(ValdelixConfig.sdkType);
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Only the SDK's secondary ad parameters are sent; AppliListResponse caches the reply
		// under the same APP_A1 key read above.
		params.addAll(ValdelixSdk.getSecondaryAdList());
		requester.get(ApiEndpoint.APP_A1_APP_INFO.getFullUrl(), params, new AppliListResponse(callback));
	}

}

/*
 * Static entry points for showing recommend lists. Each passes the SDK support and readiness gate
 * before delegating to one shared RecommendManager. The listener variant shows the ad directly.
 * The callback variants only pass the callback to getAdStatus for the chosen display type.
 */
package jp.misadex.sdk.recommend;

import android.app.Activity;

import java.io.Serializable;

import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.ValdelixListener;
import jp.valdelix.core.BannerPosition;
import jp.a.a.c.login.Callback;
import jp.a.a.c.adid.AppUtils;

public class RecommendFacade implements Serializable {
	private static final RecommendFacade instance = new RecommendFacade();
	private static RecommendManager manager = new RecommendManager();
	
	private RecommendFacade() {
	}

	@Deprecated
	public static void showList(Activity activity, String displayName, ValdelixListener listener) {
		if (!AppUtils.checkSdkAndInit(null, listener)) {
			return;
		}
		manager.showAdWithDefaults(activity, AdDisplayType.LIST, displayName, BannerPosition.MIDDLE, listener);
	}

	public static void showList(Callback callback) {
		if (!AppUtils.checkSdkAndInit(callback, null)) {
			return;
		}
		// showList checks the gate and showListOfType checks it again, so a failure is reported
		// once, by the first check.
		showListOfType(AdDisplayType.LIST, callback);
	}

	public static void showListOfType(AdDisplayType adCategory, Callback callback) {
		if (!AppUtils.checkSdkAndInit(callback, null)) {
			return;
		}
		manager.getAdStatus(adCategory, callback);
	}

}

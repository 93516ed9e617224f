/*
 * Handles the ad-status answer for RecommendManager.showAd and keeps every display argument so the
 * ad can be shown later. A status of 1 posts ShowAdRunnable to the activity's UI thread. Any other
 * answer reaches the listener's onError as VALDELIX_NO_AD_CONTENT, and request failures go to
 * onFailedOpen. A null listener makes both failure paths silent.
 */
package jp.misadex.sdk.recommend;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.ValdelixListener;
import jp.valdelix.core.BannerPosition;
import jp.valdelix.core.ErrorCode;
import jp.a.a.c.login.Callback;

class ShowAdCallback extends Callback {
	/**
	 * Package-visible so ShowAdRunnable can read manager.sdkType through its owner.
	 */
	final RecommendManager manager;
	private final Activity activity;
	private final ValdelixListener listener;
	private final ViewGroup bannerFrame;
	private final Rect frameBounds;
	private final AdDisplayType adCategory;
	private final String displayName;
	private final BannerPosition bannerPos;
	private final int index;

	ShowAdCallback(RecommendManager manager, Activity activity, ValdelixListener listener, ViewGroup bannerFrame, Rect frameBounds, AdDisplayType adCategory, String displayName, BannerPosition bannerPos, int index) {
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
		this.bannerFrame = bannerFrame;
		this.frameBounds = frameBounds;
		this.adCategory = adCategory;
		this.displayName = displayName;
		this.bannerPos = bannerPos;
		this.index = index;
	}

	@Override
	public void onSuccess(Object data) {
		// Only the Integer 1 shows the ad; any other value, including null, is reported as
		// VALDELIX_NO_AD_CONTENT.
		if (data instanceof Integer && (Integer) data == 1) {
			// runOnUiThread runs the runnable at once when already on the UI thread and otherwise
			// queues it, so the view is built on the UI thread whatever thread delivers this
			// callback.
			activity.runOnUiThread(
					new ShowAdRunnable(this, activity, listener, bannerFrame, frameBounds, adCategory, displayName, bannerPos, index));
		} else {
			if (listener != null) {
				listener.onError(ErrorCode.VALDELIX_NO_AD_CONTENT.getCode(), ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage());
			}
		}
	}

	@Override
	public void onError(Throwable error) {
		if (listener != null) {
			listener.onFailedOpen(error);
		}
	}
}

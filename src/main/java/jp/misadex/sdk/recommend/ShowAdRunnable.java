/*
 * Builds the ad screen on the UI thread once ShowAdCallback has confirmed there is an ad. It holds
 * the display arguments it was given and reaches the manager's network type through its owner. It
 * passes everything to AdViewScreen.showScreen, including a null frame and bounds as
 * showAdWithDefaults supplies them.
 */
package jp.misadex.sdk.recommend;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.ValdelixListener;
import jp.valdelix.core.BannerPosition;
import jp.a.a.c.adview.AdViewScreen;

class ShowAdRunnable implements Runnable {
	final ShowAdCallback owner;
	private final Activity activity;
	private final ValdelixListener listener;
	private final ViewGroup bannerFrame;
	private final Rect frameBounds;
	private final AdDisplayType adCategory;
	private final String displayName;
	private final BannerPosition bannerPos;
	private final int index;

	ShowAdRunnable(ShowAdCallback owner, Activity activity, ValdelixListener listener, ViewGroup bannerFrame, Rect frameBounds, AdDisplayType adCategory, String displayName, BannerPosition bannerPos, int index) {
		this.owner = owner;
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
	public void run() {
		// A new AdViewScreen is made on each run, bound to this activity and listener.
		new AdViewScreen(activity, owner.manager.sdkType, listener).showScreen(bannerFrame, frameBounds, adCategory, displayName, bannerPos, index);
	}
}

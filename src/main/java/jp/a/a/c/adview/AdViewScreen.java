/*
 * Full-screen ad view that closes on back and is refocused by the registry. showScreen checks SDK
 * initialisation and posts ShowScreenRunnable. On the UI thread, showOverlay places a dimmed
 * RelativeLayout over the group and attaches the web view inside it through showInGroup.
 */
package jp.a.a.c.adview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.a.a.c.adid.AppUtils;
import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.ValdelixListener;
import jp.valdelix.core.BannerPosition;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.SdkNetwork;

public class AdViewScreen extends AdViewCore
{

	public AdViewScreen(Activity activity, SdkNetwork type, ValdelixListener listener)
{
		super(activity, type, listener);
		super.setCloseOnBackKey(true);
		super.setIsFullScreen(true);
	}

	public void showScreen(final ViewGroup group, final Rect rect, final AdDisplayType spec,
			final String location, final BannerPosition align, final int opacity)
	{
		// Returns silently when checkSdkAndInit fails; the listener is passed to that check.
		if(!AppUtils.checkSdkAndInit(null, this.adListener)) return;

		Activity act = super.activity;
		// A missing activity is reported as a parameter error instead of posting work.
		if (act == null) {
			this.notifyFailed(new ValdeLixException(ErrorCode.VALDELIX_PARAMETER_ERROR));
		} else {
			act.runOnUiThread(new ShowScreenRunnable(this, group, rect, spec, location,
					align, opacity));
		}
	}

	/** 新しくビューグループを作成しそこに対して表示する **/
	public void showOverlay(ViewGroup group, Rect rect,
			AdDisplayType spec, String location, BannerPosition align,
			int opacity)
	{
		if (group == null)
		{
			// A null group falls back to the activity's content view.
			group = (ViewGroup)(super.activity.findViewById(android.R.id.content));
		}

		// Opacity is a percentage clamped to 0..100 and scaled to 0..255 alpha with integer
		// division, e.g. 50 gives 255*50/100 = 127.
		int alpha = 0;
		if (opacity > 100) {
			opacity = 100;
		}
		if (opacity < 0) {
			opacity = 0;
		}
		alpha = 255 * opacity / 100;

		RelativeLayout overlay = new RelativeLayout(this.activity);
		overlay.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		// The overlay takes focus, and its listener closes this screen on back release.
		overlay.setOnKeyListener(new BackKeyListener(this));
		group.addView(overlay, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		overlay.setVisibility(View.VISIBLE);
		overlay.setFocusable(true);
		overlay.setFocusableInTouchMode(true);
		if (!overlay.requestFocus()) {
			overlay.requestFocusFromTouch();
		}

		// The overlay becomes the web view's parent, so closing removes the whole overlay.
		super.showInGroup(overlay, rect, spec, location, align);
	}

}

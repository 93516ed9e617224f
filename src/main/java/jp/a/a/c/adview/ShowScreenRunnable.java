/*
 * Holds showScreen's arguments so showOverlay runs on the UI thread; AdViewScreen.showScreen posts
 * it with runOnUiThread. percent is passed through as the opacity, which showOverlay clamps to
 * 0..100 before turning it into alpha. A null group is resolved by showOverlay, not here.
 */
package jp.a.a.c.adview;

import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.BannerPosition;

class ShowScreenRunnable implements Runnable
{
	final AdViewScreen owner;

	private final ViewGroup group;
	private final Rect rect;

	private final AdDisplayType spec;
	private final String location;
	private final BannerPosition align;
	private final int percent;

	ShowScreenRunnable(AdViewScreen owner, ViewGroup group, Rect rect,
			AdDisplayType spec, String location, BannerPosition align,
			int percent)
{
		this.owner = owner;
		this.group = group;
		this.rect = rect;
		this.spec = spec;
		this.location = location;
		this.align = align;
		this.percent = percent;
	}

	@Override
	public void run()
	{
		this.owner.showOverlay(this.group, this.rect, this.spec,
				this.location, this.align, this.percent);
	}

}

package jp.a.a.c.adview;

import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.BannerPosition;

/**
 * Runs showOverlay on the UI thread. percent is the opacity, and showOverlay clamps it.
 */
class ShowScreenRunnable implements Runnable
{
	final AdViewScreen owner;

	private final ViewGroup group;
	private final Rect rect;

	private final AdDisplayType spec;
	private final String location;
	private final BannerPosition align;
	private final int percent;

	ShowScreenRunnable(AdViewScreen owner1, ViewGroup group1, Rect rect1,
			AdDisplayType spec1, String location1, BannerPosition align1,
			int percent1)
{
		this.owner = owner1;
		this.group = group1;
		this.rect = rect1;
		this.spec = spec1;
		this.location = location1;
		this.align = align1;
		this.percent = percent1;
	}

	@Override
	public void run()
	{
		this.owner.showOverlay(this.group, this.rect, this.spec,
				this.location, this.align, this.percent);
	}

}

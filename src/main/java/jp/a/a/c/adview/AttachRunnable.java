/*
 * Carries showInGroup's arguments to the UI thread. AdViewCore.showInGroup creates it and posts it
 * with runOnUiThread. Its run calls attachToGroup with them unchanged, so both the attach and the
 * ad request start on that thread.
 */
package jp.a.a.c.adview;

import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.BannerPosition;

class AttachRunnable implements Runnable
{
	final AdViewCore owner;

	private final ViewGroup group;
	private final Rect rect;

	private final AdDisplayType spec;
	private final String location;
	private final BannerPosition align;

	AttachRunnable(AdViewCore owner, ViewGroup group, Rect rect,
			AdDisplayType spec, String location, BannerPosition align)
	{
		this.owner = owner;
		this.group = group;
		this.rect = rect;
		this.spec = spec;
		this.location = location;
		this.align = align;
	}

	@Override
	public void run()
	{
		this.owner.attachToGroup(this.group, this.rect,
				this.spec, this.location, this.align);
	}
}

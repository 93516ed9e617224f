package jp.a.a.c.adview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the view's parent container, such as the overlay, from its own parent, not just the
 * view. It does nothing if either parent is already gone.
 */
class RemoveViewRunnable implements Runnable
{
	final AdViewCore owner;
	private final View view;

	RemoveViewRunnable(AdViewCore view1, View view2)
	{
		this.owner = view1;
		this.view = view2;
	}

	@Override
	public void run()
	{
		ViewGroup vg = (ViewGroup)this.view.getParent();
		if (vg != null)
		{
			ViewGroup pg = (ViewGroup)vg.getParent();
			if (pg != null) {
				pg.removeView(vg);
			}
		}
	}
}

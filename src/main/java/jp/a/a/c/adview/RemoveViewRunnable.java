/*
 * Detaches an ad view by removing its parent container, not the view itself, from the container's
 * own parent; for AdViewScreen that container is the overlay. If either parent is missing, nothing
 * is removed.
 */
package jp.a.a.c.adview;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable
{
	final AdViewCore owner;
	private final View view;

	RemoveViewRunnable(AdViewCore owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run()
	{
		ViewGroup container = (ViewGroup)this.view.getParent();
		if (container != null)
		{
			ViewGroup containerParent = (ViewGroup)container.getParent();
			if (containerParent != null) {
				containerParent.removeView(container);
			}
		}
	}
}

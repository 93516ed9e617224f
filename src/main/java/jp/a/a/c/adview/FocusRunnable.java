/*
 * Posted to the main looper by focusFullScreenView to raise and focus one full-screen view.
 */
package jp.a.a.c.adview;

class FocusRunnable implements Runnable
{
	private final AdViewCore view;

	FocusRunnable(AdViewCore target)
	{
		this.view = target;
	}

	@Override
	public void run()
	{
		this.view.bringToFrontAndFocus();
	}
}

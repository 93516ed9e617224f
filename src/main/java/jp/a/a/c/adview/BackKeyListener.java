/*
 * Key listener on AdViewScreen's overlay. Releasing back closes the screen with onClosed, and
 * returning true consumes every key event that reaches the overlay.
 */
package jp.a.a.c.adview;

import android.view.KeyEvent;
import android.view.View;

import jp.a.a.c.adid.Logger;

class BackKeyListener implements View.OnKeyListener
{
	final AdViewScreen owner;

	BackKeyListener(AdViewScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode,
			KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Logger.logDebug("### ValdelixAdViewAdScreen: closed by back-key");
			this.owner.self.close();
		}

		return true;
	}

}

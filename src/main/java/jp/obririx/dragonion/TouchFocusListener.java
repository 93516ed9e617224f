/*
 * Gives the touched view focus on finger down or up when it lacks it, then returns false so the
 * view still handles the touch as usual.
 */
package jp.obririx.dragonion;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
	final WebViewCreator owner;

	TouchFocusListener(WebViewCreator owner) {
		super();

		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			// ACTION_UP shares this block, which then falls through into default, and default only
			// breaks.
			case MotionEvent.ACTION_UP: {
				if (!v.hasFocus())
					v.requestFocus();
			}

			default:
				break;
		}
		return false;
	}
}

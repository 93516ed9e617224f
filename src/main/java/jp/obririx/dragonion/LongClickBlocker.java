/*
 * Consumes every long click on the web view, so the view's default long-press handling does not
 * run.
 */
package jp.obririx.dragonion;

import android.view.View;

class LongClickBlocker implements View.OnLongClickListener {
	final WebViewCreator owner;

	LongClickBlocker(WebViewCreator owner) {
		super();

		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}

/*
 * WebView that handles the Back key itself: it steps back through page history and, once none is
 * left, passes the press to native code through the owning webView's backPressed with its handle.
 */
package jp.obririx.dragonion;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

class BackKeyWebView extends WebView {
	final WebViewCreator owner;

	BackKeyWebView(WebViewCreator owner, Context context) {
		super(context);

		this.owner = owner;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(this.canGoBack()) {
				goBack();
			}else {
				this.owner.owner.backPressed(this.owner.owner.handle);
			}
			// Back counts as consumed in both branches, so the activity does not also handle it.
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

/*
 * Makes the embedded web view visible and lays it out again.
 */
package jp.obririx.dragonion;

import android.view.View;

class ShowWebViewRunnable implements Runnable {

  final webView webView;

  ShowWebViewRunnable(final webView webView) {
    this.webView = webView;
  }

  @Override
  public void run() {
    // No-op once the view has been removed.
    if (webView.view == null) {
      return;
    }

    webView.view.setVisibility(View.VISIBLE);
    webView.view.requestLayout();
  }
}

package jp.obririx.dragonion;

import android.view.Gravity;
import android.widget.FrameLayout;

class LayoutWebViewRunnable implements Runnable {

  final webView webView;
  private final int marginLeft;
  private final int marginTop;

  LayoutWebViewRunnable(final webView webView, final int marginLeft, final int marginTop) {
    this.webView = webView;
    this.marginLeft = marginLeft;
    this.marginTop = marginTop;
  }

  @Override
  public void run() {
    if (webView.view == null) {
      return;
    }

    // The size comes from webView.width and webView.height. No gravity together with a left and top
    // margin places the view at an absolute offset, so with margins 20 and 40 the view sits 20 px
    // from the left and 40 px from the top.
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(webView.width, webView.height);
    params.gravity = Gravity.NO_GRAVITY;
    params.setMargins(this.marginLeft, this.marginTop, 0, 0);
    webView.view.setLayoutParams(params);
    webView.view.requestLayout();
  }
}

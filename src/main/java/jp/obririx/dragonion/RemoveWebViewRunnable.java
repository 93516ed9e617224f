/*
 * Tears down the embedded web view and returns focus to the game's GL surface.
 */
package jp.obririx.dragonion;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class RemoveWebViewRunnable implements Runnable {

  final webView webView;

  RemoveWebViewRunnable(final webView webView) {
    this.webView = webView;
  }

  @Override
  public void run() {
    if (webView.view == null) {
      return;
    }

    webView.view.stopLoading();
    webView.frameLayout.removeView(webView.view);
    // Clearing view makes the other webView runnables return early.
    webView.view = null;
    Cocos2dxGLSurfaceView.getInstance().requestFocus();
  }
}

/*
 * Loads a given URL into the webView's current view.
 */
package jp.obririx.dragonion;

class LoadUrlRunnable implements Runnable {

  final webView webView;
  private final String url;

  LoadUrlRunnable(final webView webView, final String url) {
    this.webView = webView;
    this.url = url;
  }

  @Override
  public void run() {
    // A null view means it was removed, so the load is dropped.
    if (webView.view == null) {
      return;
    }

    webView.view.loadUrl(this.url);
  }
}

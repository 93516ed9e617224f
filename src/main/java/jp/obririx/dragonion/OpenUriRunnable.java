package jp.obririx.dragonion;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the URI in an external app through webView.context. If no app can handle the intent,
 * startActivity throws.
 */
class OpenUriRunnable implements Runnable {

  private final String uri;

  OpenUriRunnable(final String uri) {
    this.uri = uri;
  }

  @Override
  public void run() {
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    webView.context.startActivity(intent);
  }
}

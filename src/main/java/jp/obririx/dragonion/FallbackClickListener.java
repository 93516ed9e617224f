/*
 * Dialog button handler that reloads the webView's stored url, reached through owner.owner.owner.
 */
package jp.obririx.dragonion;

import android.content.DialogInterface;

class FallbackClickListener implements DialogInterface.OnClickListener {

  final DragonionWebViewClient owner;

  FallbackClickListener(final DragonionWebViewClient owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // Skips when the view was already removed.
    if (owner.owner.owner.view != null) {
      owner.owner.owner.view.loadUrl(owner.owner.owner.url);
    }
  }
}

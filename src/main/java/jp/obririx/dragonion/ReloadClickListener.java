/*
 * Dialog button handler that loads the webView's statusText field as a URL, reached through
 * owner.owner.owner.
 */
package jp.obririx.dragonion;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {

  final DragonionWebViewClient owner;

  ReloadClickListener(final DragonionWebViewClient owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // Skipped when the view was removed.
    if (owner.owner.owner.view != null) {
      owner.owner.owner.view.loadUrl(owner.owner.owner.statusText);
    }
  }
}

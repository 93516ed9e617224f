package jp.obririx.dragonion;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {

  final DragonionWebViewClient owner;

  ReloadClickListener(final DragonionWebViewClient owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // The view is cleared when the web view is removed, and a tap after that must not dereference
    // it.
    if (owner.owner.state.view != null) {
      owner.owner.state.view.loadUrl(owner.owner.state.reloadUrl);
    }
  }
}

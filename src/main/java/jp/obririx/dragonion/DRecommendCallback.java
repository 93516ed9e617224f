/*
 * SDK listener for the recommendation screen: onError and onFailedOpen each post a runnable that
 * logs and then finishes the screen through the static DRecommendActivity.activity, not the stored
 * field.
 */
package jp.obririx.dragonion;

class DRecommendCallback implements jp.valdelix.core.ValdelixListener {

  final DRecommendActivity activity;

  DRecommendCallback(final DRecommendActivity activity) {
    this.activity = activity;
  }

  /**
   * Finishes the recommendation screen on this callback; onOpened() does nothing.
   */
  @Override
  public void onClosed() {
    DRecommendActivity.activity.finish();
  }

  @Override
  public void onError(final int code, final String description) {
    // runOnUiThread runs the logging and finish on the UI thread, at once if already on it.
    DRecommendActivity.activity.runOnUiThread(new LogDescriptionRunnable(this, code, description));
  }

  @Override
  public void onFailedOpen(final Throwable error) {
    DRecommendActivity.activity.runOnUiThread(new LogThrowableRunnable(this, error));
  }

  @Override
  public void onOpened() {
  }
}

/*
 * Logs an SDK error code and description, then closes the recommendation screen;
 * DRecommendCallback runs it on the UI thread.
 */
package jp.obririx.dragonion;

import android.util.Log;

class LogDescriptionRunnable implements Runnable {

  final DRecommendCallback owner;
  private final int code;
  private final String description;

  LogDescriptionRunnable(final DRecommendCallback owner, final int code, final String description) {
    this.owner = owner;
    this.code = code;
    this.description = description;
  }

  @Override
  public void run() {
    // Example: code 3 with "timeout" logs "description:3, timeout".
    Log.e(DRecommendActivity.TAG, "description:" + this.code + ", " + this.description);
    DRecommendActivity.activity.finish();
  }
}

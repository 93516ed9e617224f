package jp.obririx.dragonion;

import android.util.Log;

class LogThrowableRunnable implements Runnable {

  final DRecommendCallback owner;
  private final Throwable error;

  LogThrowableRunnable(final DRecommendCallback owner, final Throwable error) {
    this.owner = owner;
    this.error = error;
  }

  @Override
  public void run() {
    // getMessage may be null for some throwables.
    Log.e(DRecommendActivity.TAG, this.error.getMessage());
    DRecommendActivity.activity.finish();
  }
}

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
    // getMessage may be null for some throwables, and Log needs a message.
    Log.e(DRecommendActivity.TAG, String.valueOf(this.error.getMessage()));
    DRecommendActivity.activity.finish();
  }
}

package jp.obririx.dragonion;

/**
 * Every callback uses the static DRecommendActivity.activity rather than the activity held in this
 * field.
 */
class DRecommendCallback implements jp.a.a.c.ag {

  final DRecommendActivity activity;

  DRecommendCallback(final DRecommendActivity activity) {
    this.activity = activity;
  }

  /**
   * Finishes the recommendation screen on this callback; b() does nothing.
   */
  @Override
  public void a() {
    DRecommendActivity.activity.finish();
  }

  @Override
  public void a(final int code, final String description) {
    // Logging and finishing are posted to the UI thread because the SDK may call back on another
    // thread.
    DRecommendActivity.activity.runOnUiThread(new LogDescriptionRunnable(this, code, description));
  }

  @Override
  public void a(final Throwable error) {
    DRecommendActivity.activity.runOnUiThread(new LogThrowableRunnable(this, error));
  }

  @Override
  public void b() {
  }
}

/*
 * Shows the SDK's recommendation list for a fixed placement as soon as the activity is created,
 * and forwards activity results to the Valdelix SDK.
 */
package jp.obririx.dragonion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.misadex.sdk.recommend.RecommendFacade;

/**
 * Launched only by openValdelixAppList; it exists to host the recommendation screen and closes
 * itself from DRecommendCallback.
 */
public class DRecommendActivity extends Activity {
  /**
   * Logs share Dragonion's tag, not this class's name.
   */
  static final String TAG = Dragonion.class.getSimpleName();

  private static String placementId = "ADL_TOP";
  static Activity activity;

  void showTopAd() {
    RecommendFacade.showList(activity, placementId, new DRecommendCallback(this));
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    jp.a.a.init.Valdelix.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // showTopAd and the callback runnables read this static field, so it is set first.
    activity = this;
    showTopAd();
  }

}

/*
 * Runs once the device id is ready on each resume. It refreshes the reward app list and the
 * recommend installed packages, then sends the first-boot and daily reports (each skips itself if
 * already recorded), then focuses the full-screen ad view. Errors are ignored.
 */
package jp.a.a.init;

import jp.a.a.analysis.Analysis;
import jp.a.a.c.adview.AdViewRegistry;
import jp.a.a.c.login.Callback;
import jp.misadex.sdk.recommend.RecommendManager;
import jp.dallaria.reward.RewardManager;

class ResumeTask extends Callback {
   @Override
   public void onSuccess(Object json) {
      (new RewardManager()).refreshAppliList();
      (new RecommendManager()).refreshInstalledPackages();
      Analysis analysis = new Analysis();
      analysis.sendFirstBoot();
      analysis.sendDau();
      AdViewRegistry.focusFullScreenView();
   }

   @Override
   public void onError(Throwable t) {
   }
}

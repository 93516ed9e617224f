/*
 * After a successful first-boot post, stores "1" encrypted with firstBootKey under "AnFirstBoot",
 * so sendFirstBoot stops sending. On error nothing is stored.
 */
package jp.a.a.analysis;

import jp.a.a.c.adid.Crypto;
import jp.a.a.c.login.Callback;

class FirstBootCallback extends Callback {
   final Analysis analysis;

   FirstBootCallback(Analysis analysis) {
      this.analysis = analysis;
   }

   @Override
   public void onSuccess(Object json) {
      this.analysis.bannerCache.putStringPref("AnFirstBoot", Crypto.encryptAes(AnalysisConfig.firstBootKey, "1"));
   }

   @Override
   public void onError(Throwable t) {
   }
}

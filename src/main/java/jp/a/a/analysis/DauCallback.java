/*
 * After a successful daily-activity post, stores today's yyyyMMdd date, encrypted with
 * registDateKey, under "AnRegistDate". Analysis.sendDau compares against it to skip further
 * reports the same day.
 */
package jp.a.a.analysis;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.a.a.c.adid.Crypto;
import jp.a.a.c.login.Callback;

class DauCallback extends Callback {
   final Analysis analysis;

   DauCallback(Analysis analysis) {
      this.analysis = analysis;
   }

   @Override
   public void onSuccess(Object json) {
      String date = (new SimpleDateFormat("yyyyMMdd")).format(Calendar.getInstance().getTime());
      this.analysis.bannerCache.putStringPref("AnRegistDate", Crypto.encryptAes(AnalysisConfig.registDateKey, date));
   }

   /**
    * Nothing is stored on error, so the next sendDau sends again.
    */
   @Override
   public void onError(Throwable t) {
   }
}

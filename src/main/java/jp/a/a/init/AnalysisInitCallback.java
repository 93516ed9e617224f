/*
 * The last link of the initialization chain. On success it marks the SDK initialized, gives the
 * caller the device id, clears the initializing flag and calls resume, which sends the first-boot
 * and daily reports. On failure it reports "Analysis: " plus the message and clears the flag
 * without resuming.
 */
package jp.a.a.init;

import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class AnalysisInitCallback extends Callback {
   private final Callback callback;

   AnalysisInitCallback(Callback callback) {
      this.callback = callback;
   }

   @Override
   public void onSuccess(Object json) {
      ValdelixSdk.setInitialized(true);
      Logger.logDebug("########## initialize finished. ##########");
      Callback.notifySuccess(this.callback, ValdelixSdk.getUdid());
      Valdelix.initializing = Boolean.valueOf(false);
      Valdelix.resume();
   }

   @Override
   public void onError(Throwable t) {
      Logger.logDebug("########## initialize failed (Analysis). ##########");
      Callback.notifyStringError(this.callback, "Analysis: " + t.getMessage());
      Valdelix.initializing = Boolean.valueOf(false);
   }
}

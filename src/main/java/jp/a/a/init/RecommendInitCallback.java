/*
 * A chain link. On success it starts Analysis initialization with the final link. On failure it
 * reports "Recommend: " plus the message to the caller and clears the initializing flag, which
 * ends the chain.
 */
package jp.a.a.init;

import jp.a.a.analysis.Analysis;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class RecommendInitCallback extends Callback {
   private final Callback nextCallback;
   private final Callback parentCallback;

   RecommendInitCallback(Callback nextCallback, Callback parentCallback) {
      this.nextCallback = nextCallback;
      this.parentCallback = parentCallback;
   }

   @Override
   public void onSuccess(Object json) {
      (new Analysis()).initialize(this.nextCallback);
   }

   @Override
   public void onError(Throwable t) {
      Logger.logDebug("########## initialize failed (Recommend). ##########");
      Callback.notifyStringError(this.parentCallback, "Recommend: " + t.getMessage());
      Valdelix.initializing = Boolean.valueOf(false);
   }
}

/*
 * The first link after core initialization. On success it starts reward initialization with the
 * next link. On failure it reports "Valdelix: " plus the message to the caller, clears the
 * initializing flag so a later initialize can run, and the chain stops there.
 */
package jp.a.a.init;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.dallaria.reward.RewardManager;

class CoreInitCallback extends Callback {
   private final Callback nextCallback;
   private final Callback parentCallback;

   CoreInitCallback(Callback nextCallback, Callback parentCallback) {
      this.nextCallback = nextCallback;
      this.parentCallback = parentCallback;
   }

   @Override
   public void onSuccess(Object json) {
      (new RewardManager()).initialize(this.nextCallback);
   }

   @Override
   public void onError(Throwable t) {
      Logger.logDebug("########## initialize failed (ValdelixCore). ##########");
      Callback.notifyStringError(this.parentCallback, "Valdelix: " + t.getMessage());
      Valdelix.initializing = Boolean.valueOf(false);
   }
}

/*
 * A chain link. On success it starts recommend initialization with the next link. On failure it
 * reports "Reward: " plus the message to the caller and clears the initializing flag, which stops
 * the chain.
 */
package jp.a.a.init;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.misadex.sdk.recommend.RecommendManager;

class RewardInitCallback extends Callback {
   private final Callback nextCallback;
   private final Callback parentCallback;

   RewardInitCallback(Callback nextCallback, Callback parentCallback) {
      this.nextCallback = nextCallback;
      this.parentCallback = parentCallback;
   }

   @Override
   public void onSuccess(Object json) {
      (new RecommendManager()).initialize(this.nextCallback);
   }

   @Override
   public void onError(Throwable t) {
      Logger.logDebug("########## initialize failed (Reward). ##########");
      Callback.notifyStringError(this.parentCallback, "Reward: " + t.getMessage());
      Valdelix.initializing = Boolean.valueOf(false);
   }
}

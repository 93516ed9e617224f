/*
 * The task that Valdelix.initialize passes to ReadinessWaiter. isEnabled is true only while no
 * initialization is running. setEnabled(true) raises the flag and starts core initialization with
 * the chain's first link. setEnabled(false) is logged as a timeout and reports the
 * unexpected-error code to the caller.
 */
package jp.a.a.init;

import android.content.Context;

import jp.valdelix.core.ValdeLix;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.ServerEnvironment;
import jp.valdelix.core.ToggleBase;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

class InitTask extends ToggleBase {
   private final Context context;
   private final String appId;
   private final ServerEnvironment environment;
   private final Callback initCallback;
   private final Callback failureCallback;

   InitTask(Context context, String appId, ServerEnvironment environment, Callback initCallback, Callback failureCallback) {
      this.context = context;
      this.appId = appId;
      this.environment = environment;
      this.initCallback = initCallback;
      this.failureCallback = failureCallback;
   }

   @Override
   public void setEnabled(boolean enabled) {
      if(enabled) {
         Logger.logDebug("########## initialize started. ##########");
         // The flag is raised before core initialization starts, so a second request sees
         // isEnabled false. Every link's failure path clears the flag, and so does the final
         // success link.
         Valdelix.initializing = Boolean.valueOf(true);
         ValdeLix.initialize(this.context, this.appId, this.environment, this.initCallback);
      } else {
         Logger.logDebug("########## initialize failed (timeout). ##########");
         Callback.notifyApiError(this.failureCallback, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
      }

   }

   @Override
   public boolean isEnabled() {
      return !Valdelix.initializing.booleanValue();
   }
}

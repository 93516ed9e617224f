/*
 * Public entry point. initialize links the module setups in order: core, reward, recommend,
 * analysis. Each link holds the next link, plus the caller's callback for errors. The static
 * initializing flag marks a run in progress. resume refreshes module state and sends analytics
 * when the SDK check passes. setUserId stores the id, clears feature flags, reports the change,
 * and resumes when the id is non-empty.
 */
package jp.a.a.init;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.a.a.analysis.Analysis;
import jp.valdelix.core.ValdeLix;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.ReadinessWaiter;
import jp.valdelix.core.ServerEnvironment;
import jp.a.a.c.adid.AdvertisingIds;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.adid.UdidManager;
import jp.a.a.c.login.Callback;

public class Valdelix {
   /**
    * Shared across the init package; InitTask reads it, InitTask sets it true, and the chain's
    * links set it back to false.
    */
   static Boolean initializing = Boolean.valueOf(false);

   public static void resume() {
      if(AppUtils.checkSdkAndInit(null, null)) {
         Logger.logDebug("########## resume called. ##########");
         AdvertisingIds.checkGooglePlayService();
         UdidManager.initialize(new ResumeTask());
      }

   }

   @Deprecated
   public static void onActivityResult(int requestCode, int resultCode, Intent data) {
      ValdeLix.onActivityResult(requestCode, resultCode, data);
   }

   public static void initialize(Context context, String key, ServerEnvironment environment, Callback callback) {
      if(!AppUtils.isSdkSupported()) {
         // When the SDK is unsupported, the error is reported at once and the initializing flag is
         // left untouched.
         Callback.notifyApiError(callback, ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
      } else {
         // modules initialize in turn: core, reward, recommend, analysis
         AnalysisInitCallback analysisCallback = new AnalysisInitCallback(callback);
         RecommendInitCallback recommendCallback = new RecommendInitCallback(analysisCallback, callback);
         RewardInitCallback rewardCallback = new RewardInitCallback(recommendCallback, callback);
         CoreInitCallback coreCallback = new CoreInitCallback(rewardCallback, callback);
         InitTask task = new InitTask(context, key, environment, coreCallback, callback);
         Logger.logDebug("########## initialize requested. ##########");
         // Because Boolean is immutable and the field is reassigned, this passes the flag's value
         // at this moment; InitTask reads the field itself for the current state.
         ReadinessWaiter.start(initializing, task);
      }

   }

   public static void setUserId(String userId) {
      if(AppUtils.checkSdkAndInit(null, null)) {
         Logger.logDebug("##### set userid = " + userId);
         ValdelixSdk.setUserId(userId);
         ValdelixSdk.clearFeatureFlags();
         (new Analysis()).setUserId(null);
         if(!TextUtils.isEmpty(userId)) {
            resume();
         }
      }

   }
}

/*
 * Records app analytics actions: a first-boot report, one daily-activity report per calendar day,
 * and user-id changes. Every action goes through sendAction, which waits for the device id before
 * ActionSender posts it. Sent state is kept as encrypted markers in bannerCache. Only
 * FirstBootCallback and DauCallback write those markers, and only after a successful post, so a
 * failed post is tried again on the next call.
 */
package jp.a.a.analysis;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.valdelix.core.ValdeLix;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.PreferenceStore;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.adid.UdidManager;
import jp.a.a.c.login.Callback;

public class Analysis extends ValdeLix {

   /**
    * The preference store is chosen by the analysis sdkType, so these markers live in this
    * module's own preferences.
    */
   public Analysis() {
      this.bannerCache = new PreferenceStore();
      sdkType = AnalysisConfig.sdkType;
      this.bannerCache.setPrefs(AppUtils.getPreferences(sdkType));
   }

   public void sendFirstBoot() {
      try {
         String stored = this.bannerCache.getStringPref("AnFirstBoot");
         // first boot has already been reported
         if(stored != null && "1".equals(Crypto.decryptAes(AnalysisConfig.firstBootKey, stored))) {
            return;
         }
      } catch (Exception e) {
         // A failed read or decrypt is swallowed, and the report is treated as not yet sent.
         ;
      }

      Logger.logDebug("Send Analysis FirstBoot: udid=" + ValdelixSdk.getUdid());
      this.sendAction(AnalysisAction.FIRST_BOOT, null, new FirstBootCallback(this));
   }

   public void sendAction(AnalysisAction action, String result_id, Callback callback) {
      UdidManager.initialize(new ActionSender(this, action, result_id, callback));
   }

   /**
    * Does no setup work and reports Boolean.TRUE to the callback at once.
    */
   public void initialize(Callback callback) {
      Logger.logDebug("########## analysis initialize started. ##########");
      Logger.logDebug("########## analysis initialize finished. ##########");
      Callback.notifySuccess(callback, Boolean.TRUE);
   }

   public void sendDau() {
      try {
         // Today as an eight-digit yyyyMMdd string. The report is skipped only when the stored,
         // decrypted date equals it exactly, so the first call on a new day sends again.
         String today = (new SimpleDateFormat("yyyyMMdd")).format(Calendar.getInstance().getTime());
         String registDate = this.bannerCache.getStringPref("AnRegistDate");
         // daily activity has already been reported today
         if(registDate != null && today.equals(Crypto.decryptAes(AnalysisConfig.registDateKey, registDate))) {
            return;
         }
      } catch (Exception e) {
         ;
      }

      Logger.logDebug("Send Analysis DAU: udid=" + ValdelixSdk.getUdid());
      this.sendAction(AnalysisAction.REGIST_DAU, null, new DauCallback(this));
   }

   /**
    * Posts a SET_USERID action with no result id; the user id itself is taken from ValdelixSdk by
    * ActionSender.
    */
   public void setUserId(Callback callback) {
      this.sendAction(AnalysisAction.SET_USERID, null, callback);
   }
}

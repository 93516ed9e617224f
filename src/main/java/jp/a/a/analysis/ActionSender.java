/*
 * Analysis.sendAction hands this to UdidManager.initialize, so onSuccess runs once the device id
 * is ready. It then builds the form parameters for one analytics action and posts them, and
 * ActionSendCallback passes the reply on to the same caller callback. If the id step fails, the
 * error goes straight to that callback.
 */
package jp.a.a.analysis;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;

import org.apache.http.message.BasicNameValuePair;

class ActionSender extends Callback {
   private final Callback callback;
   private final AnalysisAction action;
   private final String result_id;
   final Analysis analysis;

   ActionSender(Analysis analysis, AnalysisAction action, String result_id, Callback callback) {
      this.analysis = analysis;
      this.action = action;
      this.result_id = result_id;
      this.callback = callback;
   }

   @Override
   public void onSuccess(Object result) {
      List params = new ArrayList();
      params.add(new BasicNameValuePair("udid", ValdelixSdk.getUdid()));
      params.add(new BasicNameValuePair("action_type", this.action.getValue()));
      // udid and action_type are always sent; result_id and user_id are added only when they are
      // non-empty.
      if(!TextUtils.isEmpty(this.result_id)) {
         params.add(new BasicNameValuePair("result_id", this.result_id));
      }

      if(!TextUtils.isEmpty(ValdelixSdk.getUserId())) {
         params.add(new BasicNameValuePair("user_id", ValdelixSdk.getUserId()));
      }

      // The ad identifier pairs from ValdelixSdk are appended after the action fields.
      params.addAll(ValdelixSdk.getNormalAdList());
      this.analysis.createApiRequester().post(ApiEndpoint.ANALYSIS_AN1_REGIST.getFullUrl(), params, new ActionSendCallback(this, this.callback));
   }

   @Override
   public void onError(Throwable t) {
      Logger.logException(t);
      Callback.notifyThrowable(this.callback, t);
   }
}

/*
 * Turns the server's JSON reply to an analytics action post into a success, an API error or a
 * throwable on the caller's callback. A reply counts as success only when "status" is true and
 * "error_code" is exactly the string "100000000"; any other reply gives the unexpected-error code.
 */
package jp.a.a.analysis;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.core.ErrorCode;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.JsonCallback;

class ActionSendCallback extends JsonCallback {
   final ActionSender sender;
   private final Callback callback;

   ActionSendCallback(ActionSender sender, Callback callback) {
      this.sender = sender;
      this.callback = callback;
   }

   @Override
   protected void onJsonFailure(Throwable t, JSONObject response) {
      Logger.logException(t);
      Callback.notifyThrowable(this.callback, t);
   }

   @Override
   protected void onJsonSuccess(JSONObject json) {
      try {
         // The && stops early, so "error_code" is read only when status is true; a missing key
         // throws JSONException, so a malformed reply reaches the callback as a throwable, not an
         // API error.
         if(json.getBoolean("status") && "100000000".equals(json.getString("error_code"))) {
            Callback.notifySuccess(this.callback, null);
         } else {
            Callback.notifyApiError(this.callback, ErrorCode.VALDELIX_UNEXPECTED_ERROR);
         }
      } catch (JSONException e) {
         Logger.logException(e);
         Callback.notifyThrowable(this.callback, e);
      }

   }
}

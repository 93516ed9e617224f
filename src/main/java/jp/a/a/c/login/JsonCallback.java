/*
 * Delivers HTTP results to subclasses as JSONObjects instead of strings. notifySuccess parses the
 * body before queuing, so a SUCCESS message already holds a JSONObject, and a body that fails to
 * parse becomes a failure. Because AsyncCallback.reportFailure calls notifyFailure, failures from
 * HttpRequestTask also pass through this parsing. Messages reach onJsonSuccess and onJsonFailure,
 * so onSuccess and onFailure go unused here.
 */
package jp.a.a.c.login;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.core.ValdeLixException;
import jp.a.a.c.adid.Logger;

/**
 * JSONオブジェクトを返すHTTPアクセスのレスポンスを処理するコールバックです。
 */
public abstract class JsonCallback extends AsyncCallback {

	private JSONObject parseJson(String string) throws JSONException {
		try {
			return new JSONObject(string);
		} catch (JSONException e) {
			Logger.logException(e);
			Logger.logDebug("### json parse error. response=" + string + "###");
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void dispatchMessage(Message msg) {
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			onJsonSuccess((JSONObject) msg.obj);
			break;
		case FAILURE_MESSAGE:
			Object[] response = (Object[]) msg.obj;
			onJsonFailure((Throwable) response[0], response[1] != null ? (JSONObject) response[1] : null);
			break;
		default:
			onJsonFailure(new ValdeLixException("unknown message code"), null);
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 * このクラスでは何もしません
	 */
	protected void onSuccess(String json) {
	}

	/**
	 * {@inheritDoc}
	 * このクラスでは何もしません
	 */
	protected void onFailure(Throwable error, String json) {
	}

	/**
	 * リクエストが成功した場合にコールされます
	 * @param json レスポンスの JSONObject を受け取ります
	 */
	protected abstract void onJsonSuccess(JSONObject json);

	/**
	 * 実行が成功しなかった場合にコールされます
	 * @param error Throwableを受け取ります
	 * @param json レスポンスの JSONObject を受け取ります
	 */
	protected abstract void onJsonFailure(Throwable error, JSONObject json);

	/**
	 * {@inheritDoc}
	 */
	protected void notifySuccess(String json) {
		try {
			enqueueMessage(createMessage(SUCCESS_MESSAGE, parseJson(json)));
		} catch (Exception e) {
			// Example: a body of OK fails to parse here and again inside notifyFailure, so
			// onJsonFailure receives the JSONException with a null JSONObject.
			notifyFailure(e, json);
		}

	}

	/**
	 * 失敗を通知します。レスポンスがJSONでない場合は、JSONなしで元の例外を通知します。
	 * @param error
	 * @param json
	 */
	protected void notifyFailure(Throwable error, String json) {
		try {
			enqueueMessage(createMessage(FAILURE_MESSAGE, new Object[] { error, parseJson(json) }));
		} catch (Exception e) {
			enqueueMessage(createMessage(FAILURE_MESSAGE, new Object[] { error, null }));
		}
	}

}

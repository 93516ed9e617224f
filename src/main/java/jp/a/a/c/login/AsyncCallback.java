package jp.a.a.c.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import jp.valdelix.core.ValdeLixException;
import jp.a.a.c.adid.Logger;

/**
 * 非同期処理結果を受け取るコールバックです。UIスレッドで処理が行われるように、
 * メッセージコールバックベースの作りとしています。
 * メインUIスレッドで Handler のインスタンスを作成できる場合には、
 * UIスレッドで結果ハンドリングを行います。
 */
public abstract class AsyncCallback {

	/** コールバック成功コード */
	protected static final int SUCCESS_MESSAGE = 0;
	/** コールバック失敗コード */
	protected static final int FAILURE_MESSAGE = 1;

	/**
	 * This is null when the constructing thread has no Looper. In that case every message is
	 * dispatched straight away on whatever thread queues it.
	 */
	private Handler handler;

	/**
	 * コンストラクタ。現在の呼び出しスレッドに Looper があるかどうかチェックし、
	 * ある場合は、現在のスレッドで処理する Callbackをセットアップします。
	 */
	public AsyncCallback() {
		//Looper がある場合のみ Handler を作成する
		if (Looper.myLooper() != null) {
			// The handler is bound to this thread's Looper, so results come back on the thread
			// that created the callback, not on the request thread.
			handler = new CallbackMessageHandler(this);
		}
	}

	/**
	 * message を作成します
	 * @param what message code
	 * @param obj message obj
	 * @return 作成した Message
	 */
	protected Message createMessage(int what, Object obj){
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(what, obj);
		} else {
			msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
		}
		return msg;
	}

	/**
	 * callback message process.
	 * @param msg message
	 */
	protected void dispatchMessage(Message msg) {
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			onSuccess((String) msg.obj);
			break;
		case FAILURE_MESSAGE:
			// The failure payload is {Throwable, String or null}, as built by notifyFailure.
			Object[] response = (Object[]) msg.obj;
			onFailure((Throwable) response[0], response[1] != null ? (String) response[1] : null);
			break;
		default:
			onFailure(new ValdeLixException("unknown message code"), null);
			break;
		}
	}

	/**
	 * 実行が成功した場合にコールされます
	 * @param response レスポンスの String を受け取ります
	 */
	protected abstract void onSuccess(String response);
	/**
	 * 実行が成功しなかった場合にコールされます
	 * @param error Throwableを受け取ります
	 * @param response レスポンスの String を受け取ります
	 */
	protected abstract void onFailure(Throwable error, String response);

	/**
	 * エラーを返却するときに呼び出します。レスポンスがある場合は、その本文を String にして渡します。
	 * @param e Throwable
	 * @param response レスポンス
	 */
	protected void reportFailure(Throwable e, HttpResponse response) {
		String body = null;
		try {
			// If the body cannot be read, that is logged and the failure is still reported, with a
			// null body.
			if (response != null) body = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		notifyFailure(e, body);
	}

	/**
	 * 失敗を通知します。
	 * @param e Throwable
	 * @param response レスポンスの String
	 */
	protected void notifyFailure(Throwable e, String response) {
		enqueueMessage(createMessage(FAILURE_MESSAGE, new Object[] {e, response}));
	}

	/**
	 * message をキューにいれます。Looperが未設定の場合は、呼び出し元のthreadで直接メッセージを処理します。
	 * @param message message
	 */
	protected void enqueueMessage(Message message) {
		if (handler != null) {
			handler.sendMessage(message);
		} else {
			// With no Looper, onSuccess or onFailure runs synchronously here, usually on the
			// executor's worker thread.
			dispatchMessage(message);
		}
	}

	protected void notifySuccess(String json) {
		enqueueMessage(createMessage(SUCCESS_MESSAGE, json));
	}

}

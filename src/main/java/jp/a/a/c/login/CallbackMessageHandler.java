package jp.a.a.c.login;

import android.os.Handler;
import android.os.Message;

/**
 * コールバックメッセージを受け取り、
 * {@link AsyncCallback#dispatchMessage} を呼ぶためのハンドラーです。
 */
class CallbackMessageHandler extends Handler {
    /**
     * A Handler built with no Looper argument runs on the creating thread's Looper, so
     * dispatchMessage runs there too.
     */
    final AsyncCallback owner;

    CallbackMessageHandler(AsyncCallback callback) {
		owner = callback;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message msg) {
        //callback handling from msg object
        owner.dispatchMessage(msg);
    }

}

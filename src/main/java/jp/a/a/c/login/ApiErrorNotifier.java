/*
 * Runs on its own thread and wraps an error code in a ValdeLixException before passing it to a
 * Callback's onError.
 */
package jp.a.a.c.login;

import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ErrorCode;

class ApiErrorNotifier extends Thread {
    private final Callback callback;
    private final ErrorCode error;

    ApiErrorNotifier(Callback cb, ErrorCode errorCode) {
        callback = cb;
        error = errorCode;
    }

    @Override
    public void run() {
        callback.onError(new ValdeLixException(error));
    }
}

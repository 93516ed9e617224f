/*
 * Runs on its own thread and wraps a message string in a ValdeLixException before passing it to a
 * Callback's onError.
 */
package jp.a.a.c.login;

import jp.valdelix.core.ValdeLixException;

class StringErrorNotifier extends Thread {
    private final Callback callback;
    private final String message;

    StringErrorNotifier(Callback cb, String message) {
        callback = cb;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onError(new ValdeLixException(message));
    }
}

/*
 * Runs on its own thread and passes a Throwable unchanged to a Callback's onError.
 */
package jp.a.a.c.login;

class ThrowableNotifier extends Thread {
    private final Callback callback;
    private final Throwable throwable;

    ThrowableNotifier(Callback cb, Throwable t) {
        callback = cb;
        throwable = t;
    }

    @Override
    public void run() {
        callback.onError(throwable);
    }
}

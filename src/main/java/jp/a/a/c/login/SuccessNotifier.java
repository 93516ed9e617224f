/*
 * Runs on its own thread and passes a result object unchanged to a Callback's onSuccess.
 */
package jp.a.a.c.login;

class SuccessNotifier extends Thread {
    private final Callback callback;
    private final Object result;

    SuccessNotifier(Callback cb, Object result) {
        callback = cb;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}

package jp.a.a.c.login;

class SuccessNotifier extends Thread {
    private final Callback callback;
    private final Object result;

    SuccessNotifier(Callback cb, Object ret) {
        callback = cb;
        result = ret;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}

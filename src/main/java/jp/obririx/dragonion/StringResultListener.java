package jp.obririx.dragonion;

/**
 * Adapts the untyped response callback to a String; a non-String response throws
 * ClassCastException.
 */
class StringResultListener implements com.android.a.v {

    @Override
    public void a(Object response) {
        this.onResult((String) response);
    }

    // The response is intentionally ignored.
    public void onResult(String response) {}
}

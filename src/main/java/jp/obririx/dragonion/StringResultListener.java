/*
 * Volley success listener for string responses, which it discards; the cast throws if the response
 * is not a String.
 */
package jp.obririx.dragonion;

class StringResultListener implements com.android.volley.Response.Listener {

    @Override
    public void onResponse(Object response) {
        this.onResult((String) response);
    }

    // The response is intentionally ignored.
    public void onResult(String response) {}
}

/*
 * Request filter matching every Volley request, so cancelAll cancels everything.
 */
package jp.obririx.dragonion;

class CancelAllRequestFilter implements com.android.volley.RequestQueue.RequestFilter {

  @Override
  public boolean apply(com.android.volley.Request request) {
    return true;
  }
}

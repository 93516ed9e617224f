package jp.obririx.dragonion;

/**
 * Matches every request, so passing it to the queue cancels all of them.
 */
class CancelAllRequestFilter implements com.android.a.s {

  @Override
  public boolean a(com.android.a.o request) {
    return true;
  }
}

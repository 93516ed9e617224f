package jp.obririx.dragonion.games.helper;

/**
 * What SignInHelper reports: the player is signed in (onSdkReady), or sign-in failed or was
 * cancelled (onSdkClosed).
 */
public interface SignInListener {
	void onSdkReady();

	void onSdkClosed();
}

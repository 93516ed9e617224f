package jp.obririx.dragonion.games.helper;

/**
 * What SignInHelper reports: the player is signed in (onSignInSucceeded), or sign-in failed or was
 * cancelled (onSignInFailed).
 */
public interface SignInListener {
	void onSignInSucceeded();

	/**
	 * Also called when the resolution screen returns anything but RESULT_OK.
	 */
	void onSignInFailed();
}

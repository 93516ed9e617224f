package jp.valdelix.core;

/**
 * 各種処理結果が通知されるリスナーインタフェースです。
 * 
 * <p>各処理の結果はコールバックメソッドの呼び出しによって通知されます。</p>
 * 
 *
 */
public interface ValdelixListener {

	/**
	 * ページの表示に成功した場合に呼び出されます。
	 */
	public void onOpened();

	/**
	 * ページの表示に失敗した場合に呼び出されます。
	 * @param e 例外
	 */
	public void onFailedOpen(Throwable e);

	/**
	 *  ページが閉じられた場合に呼び出されます。
	 */
	public void onClosed();

	/**
	 * SDKからのエラーを受けた場合に呼び出されます。
	 * @param type エラータイプ
	 * @param message エラーメッセージ
	 */
	public void onError(int type, String message);

}

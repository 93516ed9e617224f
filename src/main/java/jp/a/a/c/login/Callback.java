package jp.a.a.c.login;

import jp.valdelix.core.ErrorCode;

/**
 * APIコールの結果受け取り用コールバックです。
 * onSuccess() はコール成功時に呼び出され、引数に結果のオブジェクト型が渡されます。
 * onError() はコール失敗時に呼び出され、引数にエラー情報を含む Throwable が渡されます。
 * 静的な notify 系メソッドは、新たにスレッドを生成して通知を行います。
 */
public abstract class Callback {

	/**
	 * レスポンスを返却するときに、extends#Callbackに通知します。新たにスレッドを生成して、通知を行います。
	 * @param cb コールバック
	 * @param returnObject 返却するオブジェクト
	 */
	public static void notifySuccess(Callback cb, Object returnObject) {
		// A null callback is ignored without error. Otherwise the result is delivered on a new
		// thread, so onSuccess does not run on the caller's thread.
		if (cb != null) {
			new SuccessNotifier(cb, returnObject).start();
		}
	}

	/**
	 * Stringでエラーを返却するときに、extends#Callbackに通知します。新たにスレッドを生成して、通知を行います。
	 * @param cb コールバック
	 * @param error エラー文字列
	 */
	public static void notifyStringError(Callback cb, String error) {
		if (cb != null) {
			new StringErrorNotifier(cb, error).start();
		}
	}

	/**
	 * Throwableでエラーを返却するときに、extends#Callbackに通知します。新たにスレッドを生成して、通知を行います。
	 * @param cb コールバック
	 * @param throwable エラーのThrowable
	 */
	public static void notifyThrowable(Callback cb, Throwable throwable) {
		if (cb != null) {
			new ThrowableNotifier(cb, throwable).start();
		}
	}

	/**
	 * エラーコードでエラーを返却するときに、extends#Callbackに通知します。新たにスレッドを生成して、通知を行います。
	 * @param cb コールバック
	 * @param errorCode エラーコード
	 */
	public static void notifyApiError(Callback cb, ErrorCode errorCode) {
		// Each notify call starts its own thread, so two notifications sent one after the other
		// may arrive in either order.
		if (cb != null) {
			new ApiErrorNotifier(cb, errorCode).start();
		}
	}

	/**
	 * 実行が成功した場合にコールされます。
	 * 戻り値のオブジェクトは対象メソッドに依存します。
	 * @param response レスポンスのオブジェクトを受け取ります
	 */
	public abstract void onSuccess(Object response);

	/**
	 * 実行が成功しなかった場合にコールされます。
	 * @param error Throwableを受け取ります
	 */
	public abstract void onError(Throwable error);

}

package jp.a.a.c.login;

/**
 * HTTPメソッドの種類を定義します。
 *
 */
public enum HttpMethod {
	/** GETリクエスト */
	GET,
	/** POSTリクエスト */
	POST;
}

package jp.valdelix.core;

/**
 * 接続環境を示す列挙型.
 *
 */
public enum ServerEnvironment {

	/** リリース環境. */
	RELEASE(0, "RELEASE", "https", "www.adservice.example"),
	
	/** ステージング環境. */
	STAGING(1, "STAGING", "https", "st.es.devhost.example"),

	/** 開発環境. */
	DEVELOP(2, "DEVELOP", "https", "dev.es.devhost.example"),

	/** サンドボックス環境. */
	SANDBOX(3, "SANDBOX", "https", "sandbox.adservice.example"),;

	/**
	 * code runs 0 to 3 in declaration order.
	 */
	private int code;
	private String label;
	private String scheme;
	private String host;

	/**
	 * Instantiates a new server environment.
	 *
	 * @param code code
	 * @param label label
	 * @param scheme scheme
	 * @param host host
	 */
	private ServerEnvironment(int code, String label, String scheme, String host) {
		this.code = code;
		this.label = label;
		this.scheme = scheme;
		this.host = host;
	}

	/**
	 * 接続作成用のURLを返します。
	 * @return 接続用のURL
	 */
	public String getBaseUrl() {
		// Gives scheme, "://", then host, with no trailing slash, because ApiEndpoint paths supply
		// the leading "/".
		StringBuilder sb = new StringBuilder();
		sb.append(scheme).append("://").append(host);
		return sb.toString();
	}
}

package jp.a.a.c.login;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * すべてのクライアント、サーバ証明書について、信用しますよ状態を作るクラスです。
 * 必ずテスト成功判定後は成功ONLYの証明書に変更できるように管理しましょう。
 */
class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory owner;

    TrustAllManager(TrustAllSocketFactory trustAllSocketFactory) {
		this.owner = trustAllSocketFactory;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}

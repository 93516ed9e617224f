/*
 * Checks certificates by passing every call to the platform's default X509 trust manager. The
 * constructor initializes the default TrustManagerFactory with a null KeyStore, which selects the
 * system trust store, and keeps the first trust manager.
 */
package jp.a.a.c.login;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 開発・ステージング環境向けのトラストマネージャです。
 * 証明書の検証は端末が信頼する証明書による標準の検証に委ねます。
 */
class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory owner;
    private final X509TrustManager platformTrust;

    TrustAllManager(TrustAllSocketFactory trustAllSocketFactory)
            throws KeyStoreException, NoSuchAlgorithmException {
		this.owner = trustAllSocketFactory;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		// The first entry is cast to X509TrustManager, so a factory whose first manager is another
		// type makes the constructor throw ClassCastException.
		this.platformTrust = (X509TrustManager) factory.getTrustManagers()[0];
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        platformTrust.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A chain the system store rejects raises CertificateException, which aborts the
        // handshake.
        platformTrust.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return platformTrust.getAcceptedIssuers();
    }
}

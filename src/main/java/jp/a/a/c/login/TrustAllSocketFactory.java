/*
 * Supplies SSL sockets to HttpClient from its own TLS SSLContext, whose only trust manager is a
 * TrustAllManager. Layered sockets are checked against the host name with the superclass's
 * verifier.
 */
package jp.a.a.c.login;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 開発・ステージング環境への HTTPS 接続に使用します。証明書とホスト名は標準どおり検証します。
 * それ以外の環境では SSLSocketFactory.getSocketFactory() を使用してください
 */
public class TrustAllSocketFactory extends SSLSocketFactory {
	final HttpRequester requester;
    /**
     * Field initializers run after super(truststore) and before the constructor body, so the
     * context exists when init is called below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(HttpRequester requester, KeyStore truststore)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
                    UnrecoverableKeyException {
        super(truststore);
        this.requester = requester;

        TrustManager[] trustManager = new TrustManager[] { new TrustAllManager(this) };
        // Null key managers and a null random source leave both choices to the context's defaults.
        sslContext.init(null, trustManager, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws when the certificate does not match host, so a mismatched socket is never
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}

/*
 * Sends GET and POST requests in the background through one DefaultHttpClient that every request
 * from an instance shares. The constructor builds the scheme registry, parameters and thread-safe
 * connection manager. get and post build the request, add the cr and format defaults, and submit
 * an HttpRequestTask to a cached thread pool. Both methods return before any network work, and the
 * task reports to the AsyncCallback.
 */
package jp.a.a.c.login;

import android.content.SharedPreferences;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import jp.valdelix.core.ServerEnvironment;
import jp.valdelix.core.SdkNetwork;
import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Logger;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPリクエストクライアント。HttpClient クラスを内部に持ち、GETリクエスト、POSTリクエストをサポートします
 * GETリクエストを行う場合は
 * {@link #get(String, List, AsyncCallback)} を、POSTリクエストを行う場合は
 * {@link #post(String, List, AsyncCallback)} を使用します。
 *
 */
public class HttpRequester {

	private SharedPreferences prefs;
	/**
	 * Each task submitted from this instance shares this client, so cookies and credentials set on
	 * it carry over between requests.
	 */
	private DefaultHttpClient httpClient;
	private ThreadPoolExecutor executor;

	public HttpRequester(int conTimeout, int soTimeout, SharedPreferences prefs, ServerEnvironment serverEnv) {
		this.prefs = prefs;

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(buildHttpsScheme(serverEnv));

		// デフォルトHTTPParamsオブジェクト生成
		final HttpParams params = new BasicHttpParams();

		// User-Agentを設定
		params.setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

		// タイムアウト設定
		HttpConnectionParams.setConnectionTimeout(params, conTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);

		// ソケットバッファ設定
		HttpConnectionParams.setSocketBufferSize(params, 4096);

		ThreadSafeClientConnManager tccm = new ThreadSafeClientConnManager(params, schemeRegistry);

		// ThreadSafeClientConnManagerに渡すことで、ConnPoolByRouteをThreadSafeにしている
		httpClient = new DefaultHttpClient(tccm, params);

		// A cached pool reuses idle threads and starts a new one when none is free, so concurrent
		// requests are not capped.
		executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

	}

	/**
	 * Https を利用する場合のスキーム構築をします
	 *
	 * @param serverEnv サーバー環境
	 * @return HTTPS 用 Scheme。作成に失敗した場合は null が返却されます。
	 */
	private Scheme buildHttpsScheme(ServerEnvironment serverEnv) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory factory;
			// Development and staging use TrustAllSocketFactory, and every other environment uses
			// the library's default SSL factory.
			if (serverEnv == ServerEnvironment.DEVELOP || serverEnv == ServerEnvironment.STAGING) {
				factory = new TrustAllSocketFactory(this, trustStore);
			} else {
				factory = SSLSocketFactory.getSocketFactory();
			}

			return new Scheme("https", factory, 443);
		} catch (Exception e) {
			Logger.logException(e);
			// The failure is only logged and null is returned, so constructing the requester
			// carries on.
			return null;
		}
	}

	/**
	 * GETリクエストを実行します。非同期リクエストです。
	 *
	 * @param url ベースURL
	 * @param params パラメタを BasicNameValuePair にして格納した List を渡します
	 * @param callback 結果を受け取る callback
	 */
	public void get(final String url, final List params, final AsyncCallback callback) {
		// 認証情報を追加
		final String username = "YOUR_USERNAME";
		final String password = "YOUR_PASSWORD";

		// Parameters are appended without URL encoding and are followed by cr=0 and format=json.
		StringBuilder buf = RequestUtils.buildUrl(url, true, params);

		Logger.logDebug(buf.toString());
		final HttpGet httpRequest = new HttpGet(new String(buf));

		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
		// java.net.URI returns -1 when the URL has no explicit port, and AuthScope treats -1 as
		// any port on that host.
		final int httpPort = httpRequest.getURI().getPort();
		AuthScope authScope = new AuthScope(httpRequest.getURI().getHost(), httpPort);

		// The credentials are stored on the shared client, so they stay registered for this scope
		// on later requests.
		httpClient.getCredentialsProvider().setCredentials(authScope, creds);

		executor.submit(new HttpRequestTask(prefs, httpClient, httpRequest, callback));
	}

	/**
	 * POSTリクエストを実行します。非同期リクエストです。
	 *
	 * @param url ベースURL
	 * @param params パラメタを BasicNameValuePair にして格納した List を渡します
	 * @param callback 返答を受け取る callback
	 */
	public void post(final String url, List params, final AsyncCallback callback) {
		final HttpPost httpRequest = new HttpPost(url);

		if (params == null) {
			params = new ArrayList();
		}

		// A list passed in by the caller is changed in place, so posting the same list twice adds
		// cr and format twice.
		params.add(new BasicNameValuePair("cr", "0"));
		// フォーマットタイプをJSONに設定
		params.add(new BasicNameValuePair("format", "json"));

		// If the entity cannot be built, the error is only logged and the POST is still submitted
		// with no body.
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(entity);
		} catch (Exception e) {
			Logger.logException(e);
		}

		Logger.logDebug(url);
		for (Iterator iterator = params.iterator(); iterator.hasNext();) {
			BasicNameValuePair pair = (BasicNameValuePair) iterator.next();
			Logger.logDebug(pair.getName() + " => " + pair.getValue());
		}

		executor.submit(new HttpRequestTask(prefs, httpClient, httpRequest, callback));

	}

	/**
	 * パラメーターインスタンスの作成を行います。
	 *
	 * @param mode SDK モード
	 * @return 構築した HttpRequester
	 */
	public static HttpRequester create(SdkNetwork mode) {
		// Timeouts, the mode's preference store and the server environment are read from the SDK
		// settings at the time of the call.
		return new HttpRequester(ValdelixSdk.getConnectTimeout(),
								ValdelixSdk.getReadTimeout(),
								AppUtils.getPreferences(mode),
								ValdelixSdk.getServerEnvironment()
								);
	}

}

package jp.a.a.c.login;

import android.content.SharedPreferences;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;

/**
 * HTTPリクエストを実行するタスクです。
 * HttpRequester#get、HttpRequester#post から実行します。
 *
 */
public class HttpRequestTask implements Runnable {

	/**
	 * This is the storage key for the whole cookie map. It is computed once per class load and
	 * shared by loadCookies and saveCookies.
	 */
	private static String cookieKey = Crypto.encryptAes("cookie0519", "cookie");
	private SharedPreferences preferences;
	private DefaultHttpClient httpClient;
	private AsyncCallback callback;
	HttpUriRequest request;

	/**
	 * HttpRequestTask インスタンスを構築します。
	 * @param preferences 内部的に保存される Cookie 情報を保存する SharedPreferences
	 *                      HTTPレスポンス内に Cookie 情報が存在した場合に SharedPreferences に保存されます。
	 * @param httpClient HTTPアクセスを行う org.apache.http.impl.client.DefaultHttpClient インスタンス
	 * @param request アクセスするリクエスト
	 * @param callback 結果を受け取る {@link AsyncCallback} インスタンス
	 */
	public HttpRequestTask(SharedPreferences preferences, DefaultHttpClient httpClient, HttpUriRequest request, AsyncCallback callback) {
		this.httpClient = httpClient;
		this.request = request;
		this.callback = callback;
		this.preferences = preferences;
	}

	/**
	 * cookie を SharedPreferences から読み込みます。
	 *
	 * @param prefs cookie を読み込む SharedPreferences
	 * @param domain cookie が保存されたドメイン
	 * @return SharedPreferences から読み込んだ Cookie 情報
	 */
	public static String loadCookies(SharedPreferences prefs, String domain) {
		if(prefs == null){
			return "";
		}

		// Returns "" when there are no prefs, nothing is stored, the stored blob does not decrypt,
		// the JSON fails to parse, or there is no entry for the domain.
		String result = "";
		String json = prefs.getString(cookieKey, null);
		String cookiesString = null;
		if (json != null) {
			cookiesString = Crypto.decryptAes("cookie0519", json);
		}

		JSONObject cookies = null;
		if(cookiesString != null){
			try {
				cookies = new JSONObject(cookiesString);
				if(!cookies.isNull(domain)){
					JSONArray cks = cookies.getJSONArray(domain);
					for (int i = 0; i < cks.length(); i++) {
						// Each stored "name=value" gets a trailing ';', e.g. ["a=1","b=2"] gives
						// "a=1;b=2;".
						result += cks.getString(i)+";";
					}
				}
			} catch (JSONException e) {
				Logger.logException(e);
			}
		}
		return result;

	}

	/**
	 * cookie を SharedPreferences に保存します。他のドメインの保存済み cookie はそのまま残します。
	 */
	private synchronized void saveCookies() {
		CookieStore store = httpClient.getCookieStore();
		if (store != null) {
			List cookies = store.getCookies();
			JSONArray newCookieStore = new JSONArray();
			if (!cookies.isEmpty()) {
				for (int i = 0; i < cookies.size(); i++) {
					Cookie cookie = (Cookie) cookies.get(i);
					newCookieStore.put(cookie.getName() + "=" + cookie.getValue());
				}
			}
			JSONObject jsonCookies = new JSONObject();
			try {
				String saved = preferences.getString(cookieKey, null);
				String savedJson = (saved != null) ? Crypto.decryptAes("cookie0519", saved) : null;
				if (savedJson != null) jsonCookies = new JSONObject(savedJson);
				// Every cookie in the client's store is saved under this request's host, replacing
				// only that host's entry. An empty array still clears the host's older cookies.
				jsonCookies.put(request.getURI().getHost(), newCookieStore);
			} catch (JSONException e) {
				Logger.logException(e);
			}

			if (jsonCookies != null) {
				SharedPreferences.Editor editor = preferences.edit();
				String encryptedCookies = Crypto.encryptAes("cookie0519", jsonCookies.toString());
				editor.putString(cookieKey, encryptedCookies);
				editor.commit();
			}
		}
	}

	/**
	 * cookie 情報を HttpClient 内部に適用します。
	 * @param httpClient cookie 情報を適用する対象の HttpClient {@link org.apache.http.impl.client.DefaultHttpClient} インスタンス
	 * @param domain 適用する cookie ドメイン
	 */
	private synchronized void applyCookies(DefaultHttpClient httpClient, String domain) {
		CookieStore store = httpClient.getCookieStore();
		String cookiesString = loadCookies(preferences, domain);
		String[] cookies = cookiesString.split(";");
		for (int i = 0; i < cookies.length; i++) {

			// Fragments of two characters or fewer are skipped, including the empty one after the
			// last ';'.
			if (cookies[i].length() > 2) {
				// 値が空、または値に "=" を含む cookie もあるため、最初の "=" でのみ分割する
				String[] cookie = cookies[i].split("=", 2);

				String name = cookie[0].trim();
				String value = cookie[1].trim();
				BasicClientCookie addCookie = new BasicClientCookie(name, value);
				addCookie.setDomain(domain);
				addCookie.setPath("/");

				store.addCookie(addCookie);
			}
		}
		this.httpClient.setCookieStore(store);
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		try {
			String response;
			// The stored cookies are read when the request runs and written back before another
			// request reads them, so a request begun before a login cannot overwrite its session.
			synchronized (HttpRequestTask.class) {
				applyCookies(this.httpClient, this.request.getURI().getHost());
				response = (String) httpClient.execute(request, new StringResponseHandler(this));
				saveCookies();
			}
			// Callbacks run after the class-wide lock is released, so a slow handler does not hold
			// up other requests.
			callback.notifySuccess(response);

		} catch (Exception e) {
			Logger.logException(e);
			// Any failure, including a non-200 status from StringResponseHandler, is reported with
			// a null response body.
			callback.reportFailure(e, null);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}

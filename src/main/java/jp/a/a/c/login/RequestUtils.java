/*
 * Builds request parameters. buildUrl appends name=value pairs and the cr and format defaults to a
 * base URL. buildUserAgentParams collects device, OS, SDK, app and locale details as name-value
 * pairs.
 */
package jp.a.a.c.login;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.valdelix.core.ValdelixSdk;
import jp.a.a.c.adid.Logger;

import org.apache.http.message.BasicNameValuePair;

/**
 * 補助クラス。
 */
public class RequestUtils {

	/**
	 * GETリクエスト用にURLを構築します。クエリストリングは、params + cr + format で構築されます。
	 *
	 * @param url   ベースURL
	 * @param addDefaultParams
	 *				デフォルトのクエリストリングパラメーター (cr + format) を付加するか
	 * @param params
	 *              付加するクエリストリングパラメーター
	 * @return 構築したURLを格納したStringBuilder
	 */
	public static StringBuilder buildUrl(final String url, boolean addDefaultParams, List params) {
		final StringBuilder buf = new StringBuilder(url);

		if (params != null) {
			for (Object p : params) {
				BasicNameValuePair param = (BasicNameValuePair)p;
				// Null entries and pairs with a null value are skipped, and names and values are
				// appended as given, without encoding.
				if (param != null && param.getValue() != null) {
					// The separator depends only on whether a ? is already present, so a base URL
					// that carries its own query continues with &.
					if (buf.indexOf("?") == -1) {
						buf.append("?");
					} else {
						buf.append("&");
					}
					buf.append(param.getName()).append("=").append(param.getValue());
				}
			}
		}

		// Example: base /p with a=1 and a pair b holding null gives /p?a=1&cr=0&format=json.
		if (addDefaultParams) {
			if (buf.indexOf("?") == -1) {
				buf.append("?");
			} else {
				buf.append("&");
			}
			buf.append("cr=0");
			// フォーマットタイプをJSONに設定
			buf.append("&format=json");
		}

		return buf;
	}

	/**
	 * User-Agent情報を格納した BasicNameValuePair の List を生成します。
	 *
	 * @param urlEncode
	 *              値をURLエンコードするかどうか。
	 * @return User-Agent情報を格納した List
	 */
	public static List buildUserAgentParams(boolean urlEncode) {
		final String sdkName = ValdelixSdk.getSdkName();
		final String sdkVersion = ValdelixSdk.getSdkVersion();
		final String appKey = ValdelixSdk.getAppKey();
		final String appVersionCode = ValdelixSdk.getAppVersionCode();

		List params = new ArrayList();
		try {
			params.add(new BasicNameValuePair("ua_appli_id", appKey));
			// Only these four values are encoded, while ua_appli_id, ua_lang and ua_region are
			// added as they are.
			if (urlEncode) {
				params.add(new BasicNameValuePair("ua_device", URLEncoder.encode(Build.MODEL, "UTF-8")));
				params.add(new BasicNameValuePair("ua_os", URLEncoder.encode("Android " + Build.VERSION.RELEASE, "UTF-8")));
				params.add(new BasicNameValuePair("ua_sdk", URLEncoder.encode(sdkName + sdkVersion, "UTF-8")));
				params.add(new BasicNameValuePair("ua_appli_ver", URLEncoder.encode(appVersionCode, "UTF-8")));
			} else {
				params.add(new BasicNameValuePair("ua_device", Build.MODEL));
				params.add(new BasicNameValuePair("ua_os", "Android " + Build.VERSION.RELEASE));
				params.add(new BasicNameValuePair("ua_sdk", sdkName + sdkVersion));
				params.add(new BasicNameValuePair("ua_appli_ver", appVersionCode));
			}
			String lang = Locale.getDefault().getLanguage();
			params.add(new BasicNameValuePair("ua_lang", lang));
			String country = Locale.getDefault().getCountry();
			params.add(new BasicNameValuePair("ua_region", country));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the list is returned holding only the pairs added before the
			// failure.
			Logger.logException(e);
		}
		return params;
	}

}

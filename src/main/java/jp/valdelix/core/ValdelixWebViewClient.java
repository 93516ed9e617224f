package jp.valdelix.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import jp.a.a.c.adid.AdIdCache;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.adview.AdViewCore;
import jp.a.a.c.adview.AdViewScreen;

/**
 * 広告表示用 WebView のページ遷移を扱うクラス.
 *
 * valdelix://ext-app/ 形式のURLを処理し、アプリの起動やストアへの移動を行います。
 */
public class ValdelixWebViewClient extends WebViewClient {

	private Activity activity;
	private ValdelixListener listener;
	/**
	 * Set only by onReceivedError and not reset in this class, so once an error is recorded every
	 * later onPageFinished on this client takes the error branch.
	 */
	private boolean pageError = false;
	private String errorMessage;
	private int errorCode;

	/**
	 * activity is used both to post work to the UI thread and to start intents; listener may be
	 * null.
	 */
	public ValdelixWebViewClient(Activity activity, ValdelixListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * リスナーのonOpened()を呼び出します。
	 */
	protected void notifyOpened() {
		// Each notify method does nothing when no listener was given.
		if (listener != null) {
			Logger.logDebug("### ValdelixWebViewClient: call OnOpened()");
			listener.onOpened();
		}
	}

	/**
	 * リスナーのonFailedOpen()を呼び出します。
	 * @param e 例外
	 */
	protected void notifyFailedOpen(Throwable e) {
		if (listener != null) {
			Logger.logDebug("### ValdelixWebViewClient: call OnFailedOpen()");
			listener.onFailedOpen(e);
		}
	}

	/**
	 * リスナーのonClosed()を呼び出します。
	 */
	protected void notifyClosed() {
		if (listener != null) {
			Logger.logDebug("### ValdelixWebViewClient: call OnClosed()");
			listener.onClosed();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		if (pageError) {
			// エラーだった場合のロジック
			Logger.logDebug("### webview client: onPageFinished: \u30a8\u30e9\u30fc\u30da\u30fc\u30b8\u51e6\u7406\u3092\u3057\u307e\u3059: " + url);
			// The listener receives the description recorded by onReceivedError, wrapped in
			// ValdeLixException. After that only an AdViewCore is closed, through
			// closeWithoutCallback, and any other WebView is left as it is.
			notifyFailedOpen(new ValdeLixException(this.errorMessage));
			Logger.logDebug("### onPageFinished: View \u3092\u9589\u3058\u307e\u3059");

			if (view instanceof AdViewCore) {
				AdViewCore adView = (AdViewCore)view;
				adView.closeWithoutCallback();
			}

		} else {
			// Pages loaded from valdelix: URLs do not count as an opened page, so onOpened fires
			// only for other URLs.
			if (!url.startsWith("valdelix:")) {
				// 正常な場合は onOpened()
				notifyOpened();
			}

			if (view instanceof AdViewCore) {
				AdViewCore adView = (AdViewCore)view;
					// Visibility and focus changes are posted to the UI thread through the
					// Activity.
					activity.runOnUiThread(new PageFinishedRunnable(this, adView));
			}

			Logger.logDebug("### webview client: onPageFinished: " + url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		if (view instanceof AdViewCore) {
			AdViewCore adView = (AdViewCore)view;
			// The load flag is cleared here right away, before the progress bar work is posted, so
			// the view reads as loading immediately.
			adView.setLoadComplete(false);
			activity.runOnUiThread(new PageStartedRunnable(this, adView));
		}

		Logger.logDebug("# onPageStarted: " + url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		// onPageFinishedの時に、エラー処理をするために記録しておく
		this.pageError = true;
		this.errorCode = errorCode;
		this.errorMessage = description;

		Logger.logDebug("### webview client: onReceivedError: " + description);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 証明書エラーのあるページは読み込まない
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Logger.logDebug("### webview client: shouldOverrideUrlLoading: " + url);

		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			Logger.logException(e);
			// An unparsable URL is left for the WebView to load normally.
			return false;
		}

		String scheme = uri.getScheme();
		String host = uri.getHost();
		String query = uri.getQuery();
		String path = uri.getPath();
		if ( (path != null) && path.startsWith( "/" ) )
		    path = path.substring(1,path.length());

		int port = uri.getPort();

		// Only the scheme valdelix with host ext-app, on port 80 or with no port, is handled.
		// Returning false lets the WebView load any other URL itself.
		if ( !"valdelix".equals(scheme) || !"ext-app".equals(host) || (port != 80 && port != -1) ) {
		    // valdelix://ext-app/ のURLの場合のみ処理を行う。
		    return false;
		}

		// Both close and close/... end here. An AdViewCore closes itself, while any other WebView
		// only triggers onClosed.
		if ( (path.equals("close")) || path.startsWith("close/") ) {
			//閉じる処理
			Logger.logDebug("### webview client: ext-app/close \u306b\u3088\u308a\u9589\u3058\u3089\u308c\u307e\u3059");
			if (view instanceof AdViewCore)
			((AdViewCore)view).close();
			else
				notifyClosed();
			return true;
		}

		if (query != null) {
			String[] queryParams = query.split("&");

			if (queryParams != null) {
                String defaultPackage = null;
                boolean packageInstalled = false;
                String adIdFrom = null;
                String countryCode = null;
                String categoryId = null;
                String adType = null;
                String launchClass = null;

                // クエリ文字列を分解する
                for (String param: queryParams) {
                    // Each value is the text that follows the name plus "=" where the name first
                    // appears in the parameter. For example, "default_package=com.x.y" gives
                    // "com.x.y", and no URL decoding is applied.
                    if (param.indexOf("default_package") >= 0) {
                        defaultPackage = param.substring(param.indexOf("default_package") + "default_package=".length());
                        // packageInstalled stays true once any default_package value is found
                        // installed.
                        if (AppUtils.isPackageInstalled(defaultPackage)) {
                            packageInstalled = true;
                        }
                    }

                    if (param.indexOf("ad_id_from") >= 0) {
                        adIdFrom = param.substring(param.indexOf("ad_id_from") + "ad_id_from=".length());
                    }

                    if (param.indexOf("country_code") >= 0) {
                        countryCode = param.substring(param.indexOf("country_code") + "country_code=".length());
                    }

                    if (param.indexOf("category_id") >= 0) {
                        categoryId = param.substring(param.indexOf("category_id") + "category_id=".length());
                    }

                    if (param.indexOf("ad_type") >= 0) {
                        adType = param.substring(param.indexOf("ad_type") + "ad_type=".length());
                    }

                    if (param.indexOf("launch_class") >= 0) {
                        launchClass = param.substring(param.indexOf("launch_class") + "launch_class=".length());
                    }
                }

                // パッケージ名とクラス名があってインストールされてたらクラスを指定して起動する。
                if (!TextUtils.isEmpty(defaultPackage) && !TextUtils.isEmpty(launchClass) && packageInstalled) {
                    try {
                        Logger.logDebug("### webview client: \u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u6e08\u306a\u306e\u3067\u8d77\u52d5\u3057\u307e\u3059 : " + launchClass);
                        // Starts the named class of the installed package as a new task. A failure
                        // is only logged, and the link is still treated as handled, without
                        // falling back to the store URL.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName(defaultPackage, launchClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                        // 開いたウィンドウを閉じる
                        if (view instanceof AdViewScreen) {
                            ((AdViewScreen)view).close();
                        }
                    } catch (ActivityNotFoundException e) {
                        Logger.logException(e);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    return true;
                }


                // おすすめ用広告ID保存処理
                if (!TextUtils.isEmpty(adIdFrom) && !TextUtils.isEmpty(categoryId)) {
                    // Reached only when no app was launched. Ad IDs are saved for SDK_RECOMMEND
                    // when ad_id_from and category_id are present, and country_code and ad_type
                    // may be null.
                    AdIdCache offerAdIdCache = new AdIdCache(SdkNetwork.SDK_RECOMMEND);
                    offerAdIdCache.saveAdIds(adIdFrom, countryCode, categoryId, adType);
                }
			}

        }
        // パスのURLを開いてストアに移動させる
        try {
            Logger.logDebug("### webview client: \u30b9\u30c8\u30a2\u306b\u79fb\u52d5\u3057\u307e\u3059" + path);
            // The path is URL-decoded as UTF-8 to form the target URI. Clearing the component and
            // selector keeps the intent an implicit browsable VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(path, "utf-8")));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);

            // 開いたウィンドウを閉じる
            if (view instanceof AdViewScreen) {
                ((AdViewScreen)view).close();
            }
        } catch (Exception e) {
            // Any failure, including no app able to handle the URI, is only logged, and the link
            // still counts as handled.
            Logger.logException(e);
        }

        return true;
	}
}

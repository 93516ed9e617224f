/*
 * Runs on the UI thread after a page finishes loading in an AdViewCore. It marks the view as
 * loaded, restores its visibility, hides the progress bar and then decides whether the view should
 * come to the front.
 */
package jp.valdelix.core;

import java.util.Collection;

import jp.a.a.c.adview.AdViewCore;
import jp.a.a.c.adview.AdViewPlaceholder;
import jp.a.a.c.adview.AdViewRegistry;
import jp.a.a.c.adview.AdViewScreen;

/**
 *　ページの終了処理
 *
 */
class PageFinishedRunnable implements Runnable {

    private final AdViewCore webView;

    final ValdelixWebViewClient client;

    /**
     * コンストラクタ
     * @param webView ページを終了させるAdViewCore
     */
    PageFinishedRunnable( ValdelixWebViewClient client, AdViewCore webView ) {
        this.client = client;
        this.webView = webView;
    }

    /*(非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        // ロード完了状態にする
        webView.setLoadComplete(true);

        webView.restoreVisibility();

        // プログレスバーを非表示にする
        webView.hideProgressBar();

        // A placeholder always comes to the front. A full-screen view comes forward only if no
        // other full-screen view blocks it, and any other view is left where it is.
        boolean visible = true;
        if ( webView instanceof AdViewPlaceholder ) {
            webView.bringToFrontAndFocus();
        } else if (webView.isFullScreen()) {
            Collection<AdViewCore> root_views =
                AdViewRegistry.listViews();
            // Scans every registered view. A focused full-screen view blocks this one from taking
            // focus, and so does a full-screen placeholder when this view is an AdViewScreen.
            for (AdViewCore v: root_views) {
                // フルスクリーン以外は対象外
                if (!v.isFullScreen()) {
                    continue;
                }
                // フォーカスがあるものを優先
                if (v.isFocused()) {
                    visible = false;
                    break;
                }
                if ( webView instanceof AdViewScreen && v instanceof AdViewPlaceholder ) {
                    visible = false;
                    break;
                }
            }
            if (visible)
            webView.bringToFrontAndFocus();
        }
    }
}

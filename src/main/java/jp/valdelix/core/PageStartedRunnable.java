/*
 * Shows the progress bar of an AdViewCore on the UI thread when its page starts loading.
 * ValdelixWebViewClient.onPageStarted posts it after clearing the view's load flag.
 */
package jp.valdelix.core;

import jp.a.a.c.adview.AdViewCore;

/**
 *ページの開始処理
 *
 */
class PageStartedRunnable implements Runnable {

    final ValdelixWebViewClient client;

    private final AdViewCore webView;

    /**
     * コンストラクタ
     * @param webView ページを開始するAdViewCore
     */
    PageStartedRunnable( ValdelixWebViewClient client, AdViewCore webView ) {
        this.client = client;
        this.webView = webView;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        webView.showProgressBar();
    }
}

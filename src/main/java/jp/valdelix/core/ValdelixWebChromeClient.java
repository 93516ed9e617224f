/*
 * Handles a WebView's full-screen custom view. onShowCustomView stores the view and its callback,
 * attaches the view to the container and hides the content WebView, and onHideCustomView reverses
 * this. setViews must be called first with the content WebView and the container, or
 * showCustomView attaches nothing.
 */
package jp.valdelix.core;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import jp.a.a.c.adid.Logger;

/**
 * WebView のカスタムビュー（フルスクリーン表示）を扱うクラス.
 */
public class ValdelixWebChromeClient extends WebChromeClient {

    private CustomViewCallback customViewCallback = null;
    private View customView = null;
    private View contentView = null;
    private ViewGroup customViewContainer = null;


    /**
     * カスタムビューを表示します.
     */
    public void showCustomView() {

        // Needs both a pending custom view and a container. The content WebView is hidden only
        // after the custom view has been attached.
        if ((customView != null) && (customViewContainer != null)) {
            customViewContainer.addView(customView);
            customView.setVisibility(View.VISIBLE);
            if ( contentView != null ) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * コンテンツのWebViewとカスタムビューのコンテナを設定します.
     *
     * @param webView コンテンツのWebView
     * @param fullScreenContainer フルスクリーンコンテナ
     */
    public void setViews(WebView webView, ViewGroup fullScreenContainer ) {
        contentView = webView;
        customViewContainer = fullScreenContainer;
    }

    /**
     * カスタムビューを隠します.
     */
    public void hideCustomView()
    {
        if (contentView != null) {
            contentView.setVisibility( View.VISIBLE );
        }

        // Acts only while a custom view is shown. The callback is told, and both references are
        // cleared so that a later onShowCustomView is accepted.
        if (customView != null) {
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();
            customView = null;
            customViewCallback = null;
        }
    }

    @Override
    public void onHideCustomView() {

        Logger.logDebug("##### ValdelixWebChromeClient: onHideCustomView");
        super.onHideCustomView();

        hideCustomView();
    }

    /* (非 Javadoc)
     * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View, int, android.webkit.WebChromeClient.CustomViewCallback)
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The orientation request is ignored; both overloads share one path.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        Logger.logDebug("##### ValdelixWebChromeClient: onShowCustomView");
        // if a view already exists then immediately terminate the
        // new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        customView = view;
        customViewCallback = callback;

        // コンテンツを隠してカスタムビューを表示する
        showCustomView();

        // The superclass call comes after the custom view is already attached and the content is
        // hidden.
        super.onShowCustomView( view, callback );
    }
}

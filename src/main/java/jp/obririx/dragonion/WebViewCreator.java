/*
 * Runnable that the webView constructor posts to the UI thread to build and show one embedded
 * page. It creates the shared full-screen FrameLayout on first use and resets the owner's state
 * for a new load (status 0, not closed, no spinner). It then builds a BackKeyWebView wired to the
 * back, long-click, touch and page-life handlers and applies zoom and JavaScript settings. Finally
 * it places the view by size and margins and starts loading the URL.
 */
package jp.obririx.dragonion;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

class WebViewCreator implements Runnable {
	private final long handle;
	private final int height;
	final webView owner;
	private final int width;
	private final int leftMargin;
	private final int topMargin;
	private final int flags;
	private final String url;

	WebViewCreator(webView webView, int width, int height, long handle, int flags, String url, int leftMargin, int topMargin) {
		super();
		this.owner =  webView;
		this.width = width;
		this.height = height;
		this.handle = handle;
		this.flags = flags;
		this.url = url;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
	}

	@Override
	public void run() {
		WebSettings settings;
		FrameLayout.LayoutParams params;
		// frameLayout is static, so one layer added to the activity holds every webView, and only
		// the first run adds it.
		if (this.owner.frameLayout == null) {
			this.owner.frameLayout = new FrameLayout(this.owner.context);
			((Activity) this.owner.context).addContentView(this.owner.frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		this.owner.width = this.width;
		this.owner.height = this.height;
		this.owner.handle = this.handle;
		this.owner.flags = this.flags;
		this.owner.status = 0;
		this.owner.url = this.url;
		// statusText starts as the URL and is replaced by the failing URL if the load fails.
		this.owner.statusText = this.url;
		this.owner.closed = false;
		this.owner.progressDialog = null;
		// The view and its handlers get this creator, through which they reach the owner's handle
		// and native methods.
		this.owner.view = new BackKeyWebView(this, (Activity) this.owner.context);
		this.owner.view.setHapticFeedbackEnabled(false);
		this.owner.view.setOnLongClickListener(new LongClickBlocker(this));
		this.owner.view.setOnTouchListener(new TouchFocusListener(this));
		this.owner.view.setWebChromeClient(new WebChromeClient());
		this.owner.view.setWebViewClient(new DragonionWebViewClient(this));
		settings = this.owner.view.getSettings();
		settings.setSupportZoom(false);
		// JavaScript stays off unless flag bit 1 is set.
		if ((this.owner.flags & webView.flagJavaScript) != 0) {
			settings.setJavaScriptEnabled(true);
		}
		// Wide viewport with overview mode fits the page width to the view's width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		params = new FrameLayout.LayoutParams(this.width, this.height);
		// No gravity keeps the view at the top-left so the margins act as absolute position.
		params.gravity = Gravity.NO_GRAVITY;
		params.setMargins(this.leftMargin, this.topMargin, 0, 0);
		this.owner.view.setLayoutParams(params);
		this.owner.view.requestLayout();
		webView.frameLayout.addView(this.owner.view);
		// With flag 32 or 16 the view is added but GONE, and onPageFinished reveals only the 16
		// case.
		if ((this.owner.flags & webView.flagHidden) != 0 || (this.owner.flags & webView.flagHideWhileLoading) != 0) {
			this.owner.view.setVisibility(View.GONE);
		}
		// Loading starts only after the client is attached and the flags are copied, so
		// onPageStarted sees them.
		this.owner.view.loadUrl(this.url);
	}
}

/*
 * Drives the life of one embedded page for its webView, whose state it reaches through
 * owner.owner. onPageStarted sets status 1 and may show a spinner, and onPageFinished sets status
 * 2, drops the spinner and reveals the view. onReceivedError sets status -1, records the failing
 * URL and reports the error through native code, a toast or a Retry/Cancel alert.
 * shouldOverrideUrlLoading lets native code claim a URL first, then sends tel:, mailto: and
 * market: links to other apps.
 */
package jp.obririx.dragonion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class DragonionWebViewClient extends WebViewClient {
	final WebViewCreator owner;

	DragonionWebViewClient(WebViewCreator owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.owner.owner.status = 2;
		super.onPageFinished(view, url);

		if (this.owner.owner.progressDialog != null) {
			this.owner.owner.progressDialog.dismiss();
			this.owner.owner.progressDialog = null;
		}

		if (this.owner.owner.view != null) {
			// Reveals a view hidden by flagHideWhileLoading (16) at creation; a view hidden only
			// by flagHidden (32) stays GONE.
			if ((this.owner.owner.flags & webView.flagHideWhileLoading) != 0)
				this.owner.owner.view.setVisibility(View.VISIBLE);

			this.owner.owner.view.requestFocus(View.FOCUS_DOWN);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.owner.owner.status = 1;
		super.onPageStarted(view, url, favicon);

		// Bit 2 shows a spinner from page start until finish or error; a redirect keeps the one shown.
		if ((this.owner.owner.flags & webView.flagProgress) != 0 && this.owner.owner.progressDialog == null) {
			this.owner.owner.progressDialog = new ProgressDialog(webView.context);
			this.owner.owner.progressDialog.setMessage("loading...");
			this.owner.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.owner.owner.progressDialog.show();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// After close() the page is being removed, so its errors are ignored.
		if (this.owner.owner.closed)
			return;

		// Replaces the error page the WebView would show with an empty document.
		view.loadData("<html><head></head><body></body></html>", "text/html; charset=utf-8", null);
		this.owner.owner.status = -1;
		this.owner.owner.statusText = failingUrl;

		if (this.owner.owner.progressDialog != null) {
			this.owner.owner.progressDialog.dismiss();
			this.owner.owner.progressDialog = null;
		}

		// A true return means native code has dealt with the error, so no toast or alert is shown.
		if (this.owner.owner.onError(this.owner.owner.handle, failingUrl, errorCode))
			return;

		// With flags 12 (4 | 8) both the toast and the alert appear; with 4 alone only the toast
		// does.
		if ((this.owner.owner.flags & webView.flagToast) != 0)
			Toast.makeText(webView.context, description, Toast.LENGTH_LONG).show();

		if ((this.owner.owner.flags & webView.flagAlert) == 0)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
		builder.setMessage(description);
		builder.setPositiveButton("Retry", new ReloadClickListener(this));
		builder.setNegativeButton("Cancel", new FallbackClickListener(this));
		builder.show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Once closed, every navigation is swallowed, so a view being removed loads nothing more.
		if (this.owner.owner.closed)
			return true;

		// A URL accepted by the native side is not loaded by the WebView itself.
		try {
			if (this.owner.owner.shouldLoad(this.owner.owner.handle, url)) {
				return true;
			} else if (url.startsWith("tel:")) {
				// ACTION_DIAL opens the dialer with the number filled in, without placing the
				// call.
				webView.context.startActivity( new Intent(Intent.ACTION_DIAL, Uri.parse(url)) );
				return true;
			} else if (url.startsWith("mailto:")) {
				webView.context.startActivity( new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
				return true;
			} else if (url.startsWith("market:")) {
				Intent applimarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				webView.context.startActivity(applimarket);
				return true;
			}
		} catch (ActivityNotFoundException e) {
			// No app on the device handles the link: it is dropped, as the other launches do.
			e.printStackTrace();
			return true;
		}

		// False lets the WebView load any other URL, such as an http one, itself.
		return false;
	}
}

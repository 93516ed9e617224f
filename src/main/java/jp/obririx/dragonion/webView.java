/*
 * Java side of one embedded web page controlled from native code. The constructor and most public
 * methods hand their work to the activity's UI thread through runOnUiThread, and the UI-side
 * runnables write the page state that getStatus reads. The native methods take the handle, so
 * native code can tell pages apart. All instances share one static Context and one static
 * FrameLayout, and setContext must run before any other call.
 */
package jp.obririx.dragonion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class webView {
	boolean closed;
	static Context context;
	int flags;
	WebView view;
	long handle;
	String statusText;
	int width;
	static FrameLayout frameLayout;
	int height;
	ProgressDialog progressDialog;
	/**
	 * 0 when created, 1 while loading, 2 when finished and -1 after an error, as set by the
	 * creator and the client.
	 */
	int status;
	String url;
	/**
	 * Bit flags combined in flags; for example, 3 turns on JavaScript and the loading spinner.
	 */
	static final int flagJavaScript = 1;
	static final int flagProgress   = 2;
	static final int flagToast      = 4;
	static final int flagAlert      = 8;
	static final int flagHideWhileLoading = 16;
	static final int flagHidden     = 32;


	static {
		webView.frameLayout = null;
	}

	public webView(String url, int left, int top, int width, int height, long handle, int flags) {
		super();
		((Activity)context).runOnUiThread(new WebViewCreator(this, width, height, handle, flags, url, left, top));
	}

	final native void backPressed(long handle);

	final native boolean onError(long handle, String url, int errorCode);

	public static void openUrl(String url) {
		((Activity)context).runOnUiThread(new OpenUriRunnable(url));
	}

	public static void setContext(Context ctx) {
		webView.context = ctx;
	}

	final native boolean shouldLoad(long handle, String url);

	public void close() {
		// Set at once on the caller's thread, so the client stops reacting to errors and
		// navigation before the removal runs.
		this.closed = true;
		((Activity)context).runOnUiThread(new RemoveWebViewRunnable(this));
	}

	public int getStatus() {
		return this.status;
	}

	public void loadUrl(String url) {
		((Activity)context).runOnUiThread(new LoadUrlRunnable(this, url));
	}

	public void setPos(int left, int top) {
		((Activity)context).runOnUiThread(new LayoutWebViewRunnable(this, left, top));
	}

	public void show() {
		((Activity)context).runOnUiThread(new ShowWebViewRunnable(this));
	}
}

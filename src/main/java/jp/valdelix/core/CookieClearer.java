/*
 * Empties the WebView cookie store: it accepts cookies, removes expired, session and then all
 * cookies, and syncs. It reads ValdelixSdk's context, and ValdeLix.initialize posts it to the main
 * looper.
 */
package jp.valdelix.core;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

class CookieClearer implements Runnable{

	public CookieClearer() {
		super();
	}
	@Override
	public void run() {
        Context context = ValdelixSdk.getContext();
        CookieSyncManager csm = CookieSyncManager.createInstance(context);
        csm.startSync();
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.removeExpiredCookie();
        cm.removeSessionCookie();
        cm.removeAllCookie();
        csm.sync();
	}

}

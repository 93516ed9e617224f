/*
 * Static share helpers that launch other apps through intents, using a Context stored by
 * setContext, which must run before any share call. line and twitter build an app-specific URI
 * carrying the text and, when that app's package is not installed, open its store page instead.
 * mail opens a mail composer with url as the subject and text as the body. A launch failure is
 * only printed.
 */
package jp.obririx.dragonion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class sns {
	private static Context appContext;

	/**
	 * Asks PackageManager for the package; NameNotFoundException means it is not installed.
	 */
	static boolean isPackageInstalled(Context ctx, String packageName) {
		boolean installed = true;
		PackageManager pm = ctx.getPackageManager();
		try{
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		}catch(PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static void line(String text, String url) {
		String uri;
		Intent intent;
		uri = "line://msg/text/" + text;
		if(!isPackageInstalled(appContext, "jp.naver.line.android")) {
			// With the app missing, the same view intent opens the store listing for its package.
			uri = "market://details?id=" + "jp.naver.line.android";
		}
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		try {
			appContext.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void mail(String text, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		// A bare mailto: URI limits ACTION_SENDTO to mail apps and leaves the recipient empty.
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, url);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			appContext.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void setContext(Context ctx) {
		appContext = ctx;
	}

	public static void twitter(String text, String url) {
		String uri;
		Intent intent;
		uri = "twitter://post?message=" + text;
		if(!isPackageInstalled(appContext, "com.twitter.android")) {
			uri = "market://details?id=" + "com.twitter.android";
		}
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		try {
			appContext.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Stand-in for the ad-tracking SDK's Cocos2dxAdManager (an outside SDK that cannot be had here): it
 * logs and counts the conversions it is sent, with the URL that opened the activity.
 */
package jp.appAdForce.android.cocos2dx;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxAdManager {
	public static int conversions;

	public static void sendConversionWithUrlScheme(Activity activity) {
		conversions++;
		Log.i("Cocos2dxAdManager", "sendConversionWithUrlScheme " + activity.getIntent().getData());
	}
}

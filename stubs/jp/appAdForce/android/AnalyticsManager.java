/*
 * Stand-in for the ad-tracking SDK's AnalyticsManager (an outside SDK that cannot be had here): it
 * logs and counts the session starts it is sent.
 */
package jp.appAdForce.android;

import android.content.Context;
import android.util.Log;

public class AnalyticsManager {
	public static int startSessions;

	public static void sendStartSession(Context context) {
		startSessions++;
		Log.i("AnalyticsManager", "sendStartSession " + context.getPackageName());
	}
}

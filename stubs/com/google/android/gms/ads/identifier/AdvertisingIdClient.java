/*
 * Stand-in for Play services' AdvertisingIdClient (not served): the advertising id is made once for
 * this install and kept in the app's preferences; limitAdTracking is the user's setting, off unless
 * a test turns it on.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdvertisingIdClient {
	public static boolean limitAdTracking = false;

	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// There is no main-thread check here, unlike Play services, which throws
		// IllegalStateException on the main thread.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != 0) {
			throw new GooglePlayServicesNotAvailableException(status);
		}
		SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).commit();
		}
		return new Info(id, limitAdTracking);
	}

	public static class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}

		@Override
		public String toString() {
			return id + (limitAdTrackingEnabled ? " (limited)" : "");
		}
	}
}

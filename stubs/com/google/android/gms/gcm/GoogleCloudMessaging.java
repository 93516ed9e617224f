/*
 * Stand-in for Play services' GCM client (GoogleCloudMessaging, not served), the push service's
 * registration: register(senderIds) makes a registration id for this install and those senders and
 * keeps it, so registering again gives the same id. Like the service it refuses to run on the main
 * thread and fails when Play services are unavailable (GooglePlayServicesUtil).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		// A new object on each call, unlike Play services, which hands back one shared instance.
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("no sender ids");
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != 0) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String senders = String.join(",", senderIds);
		SharedPreferences prefs = context.getSharedPreferences("gcm_registrations", Context.MODE_PRIVATE);
		synchronized (GoogleCloudMessaging.class) {
			String id = prefs.getString(senders, null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(senders, id).commit();
			}
			return id;
		}
	}
}

package jp.obririx.dragonion.nortification.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers this install for push messages. The registration id is kept in the app's preferences
 * together with the app version it was made for; after an update it counts as missing, so
 * register() asks for a new one.
 */
public class GcmManager {

	static final String TAG = GcmManager.class.getSimpleName();

	/** The game's owner puts the GCM sender id (the project number of the game's Google API project) here. */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String PREFS_NAME = "gcm";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "app_version";

	/** Set by the constructor; getRegistrationId reads the preferences through it. */
	static Context context;

	public GcmManager(Activity activity) {
		// The static context outlives this object. The static methods fail until a GcmManager has
		// been built.
		context = activity.getApplicationContext();
	}

	/** True when Play services are available; otherwise logs why and returns false. */
	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Any code but 0 (success) counts as unavailable. The code is logged and no resolution is
		// offered.
		if (resultCode != 0) {
			Log.i(TAG, "Play services not available: " + resultCode);
			return false;
		}
		return true;
	}

	/** Registers in the background unless an id is stored for the current app version. */
	public void register() {
		// An id stored under another app version reads as "", so registration runs again after an
		// update.
		if (!getRegistrationId().isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// register blocks on the network, so it runs off the main thread.
					String registrationId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					// The version is stored with the id, so an update makes getRegistrationId
					// return "".
					getPreferences().edit()
							.putString(PROPERTY_REG_ID, registrationId)
							.putInt(PROPERTY_APP_VERSION, getAppVersion())
							.commit();
				} catch (IOException e) {
					// Nothing is stored on failure, so the next register() call tries again.
					Log.i(TAG, "GCM registration failed: " + e.getMessage());
				}
			}
		}, "GcmRegister").start();
	}

	/** The stored id, or "" when there is none or it was stored under another app version. */
	public static String getRegistrationId() {
		SharedPreferences prefs = getPreferences();
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A missing version reads as Integer.MIN_VALUE, which does not match a positive
		// versionCode.
		if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion()) {
			return "";
		}
		return registrationId;
	}

	private static SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static int getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this is not expected.
			throw new IllegalStateException("own package not found", e);
		}
	}
}

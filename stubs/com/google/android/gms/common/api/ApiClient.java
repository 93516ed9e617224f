/*
 * Stand-in for Play services' API client (GoogleApiClient, not served) with the games sign-in
 * service behind it: connect() signs in the one local player of this install and reports on the
 * main looper through the callbacks; it fails when Play services are unavailable
 * (GooglePlayServicesUtil) or, while signInRequired is set (the player has not chosen to sign in
 * yet), with SIGN_IN_REQUIRED and the sign-in screen as its resolution. disconnect() ends the
 * session.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class ApiClient {
	/** The games API (achievements, leaderboards). */
	public static final int API_GAMES = 1;
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	/** True until the player has gone through the sign-in screen; off unless a test turns it on. */
	public static boolean signInRequired = false;

	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final int apis;
	private final ConnectionCallbacks callbacks;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Runnable pendingConnect;
	private String playerId;

	public ApiClient(Context context, int apis, ConnectionCallbacks callbacks) {
		this.context = context.getApplicationContext();
		this.apis = apis;
		this.callbacks = callbacks;
	}

	public void connect() {
		if (playerId != null || pendingConnect != null) {
			return;
		}
		pendingConnect = new Runnable() {
			@Override
			public void run() {
				pendingConnect = null;
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				if (status != 0) {
					callbacks.onConnectionFailed(new ConnectionResult(status, null));
				} else if (signInRequired) {
					callbacks.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							new Intent(ACTION_SIGN_IN).putExtra("package", context.getPackageName())));
				} else {
					playerId = localPlayerId();
					callbacks.onConnected();
				}
			}
		};
		mainHandler.post(pendingConnect);
	}

	public void disconnect() {
		if (pendingConnect != null) {
			mainHandler.removeCallbacks(pendingConnect);
			pendingConnect = null;
		}
		playerId = null;
	}

	public boolean isConnected() {
		return playerId != null;
	}

	/** The signed-in player, or null. */
	public String getPlayerId() {
		return playerId;
	}

	/** Throws unless connected with the given API, as every games call needs. */
	public void checkConnected(int api) {
		if ((apis & api) == 0) {
			throw new IllegalStateException("API " + api + " was not added to this client");
		}
		if (playerId == null) {
			throw new IllegalStateException("client is not connected");
		}
	}

	private String localPlayerId() {
		SharedPreferences prefs = context.getSharedPreferences("games_player", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = "player-" + UUID.randomUUID();
			prefs.edit().putString("id", id).commit();
		}
		return id;
	}
}

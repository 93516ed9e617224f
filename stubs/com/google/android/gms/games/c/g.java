/*
 * Stand-in for Play services' games achievements API (Games.Achievements, shrunk to c.g, not
 * served): it keeps what it is sent, per install: revealed and unlocked ids and the steps added up
 * per achievement; a(client) gives the Intent of the achievements screen.
 */
package com.google.android.gms.games.c;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.api.ApiClient;

public class g {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static final Set<String> revealed = new LinkedHashSet<>();
	public static final Set<String> unlocked = new LinkedHashSet<>();
	public static final Map<String, Integer> steps = new HashMap<>();

	/** Reveal. */
	public static void a(ApiClient client, String id) {
		client.checkConnected(ApiClient.API_GAMES);
		revealed.add(id);
	}

	/** Unlock (an unlocked achievement is revealed too). */
	public static void b(ApiClient client, String id) {
		client.checkConnected(ApiClient.API_GAMES);
		revealed.add(id);
		unlocked.add(id);
	}

	/** Increment by numSteps. */
	public static void a(ApiClient client, String id, int numSteps) {
		client.checkConnected(ApiClient.API_GAMES);
		if (numSteps <= 0) {
			throw new IllegalArgumentException("steps must be positive: " + numSteps);
		}
		steps.merge(id, numSteps, Integer::sum);
	}

	/** The achievements screen for the signed-in player. */
	public static Intent a(ApiClient client) {
		client.checkConnected(ApiClient.API_GAMES);
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("player", client.getPlayerId());
	}
}

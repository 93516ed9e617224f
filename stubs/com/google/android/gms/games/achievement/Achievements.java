/*
 * Stand-in for Play services' games achievements API (Achievements, reached as Games.Achievements,
 * not served): it keeps what it is sent, per install: revealed and unlocked ids and the steps added
 * up per achievement; getAchievementsIntent(client) gives the Intent of the achievements screen.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.api.ApiClient;

public class Achievements {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static final Set<String> revealed = new LinkedHashSet<>();
	public static final Set<String> unlocked = new LinkedHashSet<>();
	public static final Map<String, Integer> steps = new HashMap<>();

	public void reveal(ApiClient client, String id) {
		client.checkConnected(ApiClient.API_GAMES);
		revealed.add(id);
	}

	/** An unlocked achievement is revealed too. */
	public void unlock(ApiClient client, String id) {
		client.checkConnected(ApiClient.API_GAMES);
		revealed.add(id);
		unlocked.add(id);
	}

	public void increment(ApiClient client, String id, int numSteps) {
		client.checkConnected(ApiClient.API_GAMES);
		if (numSteps <= 0) {
			throw new IllegalArgumentException("steps must be positive: " + numSteps);
		}
		// Steps add up with no cap and never unlock, unlike Play services, which unlocks at the
		// total.
		steps.merge(id, numSteps, Integer::sum);
	}

	/** The achievements screen for the signed-in player. */
	public Intent getAchievementsIntent(ApiClient client) {
		client.checkConnected(ApiClient.API_GAMES);
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("player", client.getPlayerId());
	}
}

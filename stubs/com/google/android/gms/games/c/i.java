/*
 * Stand-in for Play services' games leaderboards API (Games.Leaderboards, shrunk to c.i, not
 * served): it keeps the best score submitted per leaderboard.
 */
package com.google.android.gms.games.c;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.ApiClient;

public class i {
	public static final Map<String, Long> best = new HashMap<>();

	/** Submit score. */
	public static void a(ApiClient client, String leaderboardId, long score) {
		client.checkConnected(ApiClient.API_GAMES);
		best.merge(leaderboardId, score, Math::max);
	}
}

/*
 * Stand-in for Play services' games leaderboards API (Leaderboards, reached as Games.Leaderboards,
 * not served): it keeps the best score submitted per leaderboard.
 */
package com.google.android.gms.games.leaderboard;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.ApiClient;

public class Leaderboards {
	public static final Map<String, Long> best = new HashMap<>();

	public void submitScore(ApiClient client, String leaderboardId, long score) {
		client.checkConnected(ApiClient.API_GAMES);
		// Highest wins, even where Play services ranks lower scores first.
		best.merge(leaderboardId, score, Math::max);
	}
}

/*
 * Stand-in for Play Games' Games API (no Play Games service here): leaderboards keep the best
 * score per id, achievements keep the unlocked ids, and the screens are Intents naming what they
 * show.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

	public static class Leaderboards {
		public static final Map<String, Long> best = new HashMap<String, Long>();

		/**
		 * Stored in this map whatever the client's state; Play Games submits through a connected
		 * client.
		 */
		public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long old = best.get(leaderboardId);
			if (old == null || old < score) best.put(leaderboardId, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("games.SHOW_LEADERBOARDS");
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("games.SHOW_LEADERBOARD").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}

	public static class Achievements {
		public static final Set<String> unlocked = new HashSet<String>();

		public static synchronized void unlock(GoogleApiClient client, String achievementId) {
			unlocked.add(achievementId);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("games.SHOW_ACHIEVEMENTS");
		}
	}
}

/*
 * Checks the game's use of Play Games and ads through the stub classes. It covers the first
 * sign-in resending stored clears and scores, signing in again at start, which ad views each
 * screen shows, and how often an interstitial opens. The stubs hold submissions in static
 * collections, so start empties them before building each host.
 */
package com.eltemex.geoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesAndAdsTest {
	GameHost host;

	@Before
	public void start() {
		Games.Leaderboards.best.clear();
		Games.Achievements.unlocked.clear();
		host = new GameHost().start();
		host.frames(60);
	}

	@Test
	public void firstSignInResendsClearsAndBestScoresOnceThenOpensTheAskedScreen() {
		Settings.setOther(Settings.OTHERD_CLEAR, 2);
		Settings.addScore(gDat.GMODE_EASY, 300);
		Settings.addScore(gDat.GMODE_NORMAL, 200);
		Settings.addScore(gDat.GMODE_ONE, 100);
		host.open(88, 350);
		// The tap signs in; the first sign-in resends what is stored, then the achievements screen
		// opens.
		host.tap(224, 32);
		host.frames(3);

		assertTrue(host.activity.ggsIsSign());
		assertEquals("games.SHOW_ACHIEVEMENTS", shadowOf(host.activity).getNextStartedActivity().getAction());
		assertEquals(new HashSet<>(Arrays.asList("achievement_easy_clear", "achievement_normal_clear")), Games.Achievements.unlocked);
		assertEquals(300L, (long) Games.Leaderboards.best.get("leaderboard_easy"));
		assertEquals(100L, (long) Games.Leaderboards.best.get("leaderboard_one"));
		// 600 is 300 + 200 + 100, the best of each mode with a score; Hard has none and gets no
		// entry.
		assertEquals(600L, (long) Games.Leaderboards.best.get("leaderboard_total"));
		assertFalse(Games.Leaderboards.best.containsKey("leaderboard_hard"));
		assertEquals(1, Settings.getOther(Settings.OTHERD_GCENTER));

		host.activity.ggsSignOut();
		assertFalse(host.activity.ggsIsSign());
		Settings.addScore(gDat.GMODE_EASY, 900);
		host.tap(288, 32);
		host.frames(3);
		assertEquals("games.SHOW_LEADERBOARDS", shadowOf(host.activity).getNextStartedActivity().getAction());
		// Still 300 though 900 is stored: OTHERD_GCENTER is already 1, so nothing is resent on
		// this sign-in.
		assertEquals(300L, (long) Games.Leaderboards.best.get("leaderboard_easy"));
	}

	@Test
	public void anEarlierSignInSignsInAgainAtTheNextStart() {
		assertFalse(host.activity.ggsIsSign());
		// Only the saved flag is set; the next start signs in within two frames without a tap.
		Settings.setOther(Settings.OTHERD_GCENTER, 1);
		Settings.save();
		host.back();

		host = new GameHost().start();
		host.frames(2);
		assertTrue(host.activity.ggsIsSign());
	}

	@Test
	public void bannerShowsOnTheMenuAndInPlayAndIconAdsAtTheResult() {
		View banner = host.activity.findViewById(R.id.adView);
		View icons = host.activity.findViewById(R.id.iconCellLayout1);
		Object loader = ReflectionHelpers.getField(host.activity, "iconAdLoader");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.INVISIBLE, icons.getVisibility());

		Settings.setOther(Settings.OTHERD_EXCLEAR, 1);
		host.open(232, 304);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The Fire game runs out of time within 400 frames; at its result the icon ads replace the
		// banner and their loader starts.
		host.frames(400);
		assertEquals(GameScreen.ST_GEND, ((GameScreen) host.activity.getCurrentScreen()).gm.gstate);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, icons.getVisibility());
		assertTrue((boolean) ReflectionHelpers.getField(loader, "loading"));

		host.open(160, 360);
		assertEquals("MainMenuScreen", host.screen());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.INVISIBLE, icons.getVisibility());
		assertFalse((boolean) ReflectionHelpers.getField(loader, "loading"));
	}

	@Test
	public void interstitialShowsOnTheFirstReturnToTheTitleAndEveryFourthAfter() {
		int[] opened = new int[6];
		for (int game = 1; game <= 5; game++) {
			host.open(88, 212);
			// Each pass starts Easy, pauses, and taps the title button twice, as leaving takes two
			// taps.
			host.frames(70);
			host.tap(32, 32);
			host.tap(160, 360);
			host.frames(15);
			host.tap(160, 360);
			host.frames(50);
			// ShadowLog keeps every entry since the test began, so opened[game] is the total so
			// far: one at the first return and the next at the fifth, four games later; index 0 is
			// unused.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("geoblocks"))
				if (item.msg.equals("ad inter opened")) opened[game]++;
		}
		assertEquals("[0, 1, 1, 1, 1, 2]", Arrays.toString(opened));
	}
}

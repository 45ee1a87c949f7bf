/*
 * Plays the game screen: each test starts a mode from the menu, waits for the board to settle,
 * then overwrites GM_DAT's 64 cells with a known layout. That way swaps, runs, scores and special
 * blocks give fixed counts. Cell i sits at column i % 8, row i / 8. Other tests cover the no-move
 * redeal, missions and mode clears, the time limit, the result screen and pause.
 */
package com.eltemex.geoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	GameHost host;

	@Before
	public void start() {
		Games.Leaderboards.best.clear();
		Games.Achievements.unlocked.clear();
		host = new GameHost().start();
		host.frames(60);
	}

	GameScreen game() {
		return (GameScreen) host.activity.getCurrentScreen();
	}

	/** Starts a game from the menu and waits until its board has come to rest. */
	GameScreen play(float x, float y) {
		host.open(x, y);
		// Stops at ST_NORMAL with the last cell, 63, at BF_NORMAL, or after 300 frames, so a stuck
		// start fails at the assertions instead of hanging.
		for (int i = 0; i < 300 && !(game().gm.gstate == GameScreen.ST_NORMAL && game().gm.blk[63].flg == GameScreen.BF_NORMAL); i++)
			host.frames(1);
		return game();
	}

	/** A board with no run and no move ((x + 2y) % 4), with the given cells changed. */
	void board(int... cells) {
		GM_DAT gm = game().gm;
		gm.nomoremov = false;
		for (int i = 0; i < 64; i++) {
			gm.blk[i].init();
			// Rows cycle through 0 to 3 and columns alternate two colours two apart, so no three
			// in a line match; cell 9, at column 1, row 1, gets (1 + 2) % 4 = 3.
			gm.blk[i].no = (i % 8 + 2 * (i / 8)) % 4;
			gm.blk[i].flg = GameScreen.BF_NORMAL;
		}
		// cells holds pairs of index and colour laid over the pattern.
		for (int i = 0; i < cells.length; i += 2) gm.blk[cells[i]].no = cells[i + 1];
	}

	/** Colour 5 at 0, 9 and 17: moving cell 0 to cell 1 makes a run down column 1. */
	void boardWithOneMove() {
		board(0, 5, 9, 5, 17, 5);
	}

	int deleted() {
		int n = 0;
		for (BLK_DAT b : game().gm.blk) if (b.flg == GameScreen.BF_DEL) n++;
		return n;
	}

	@Test
	public void menuStartsOpenModesAndIgnoresLockedOnes() {
		host.open(232, 212);	// Normal: locked until Easy is cleared
		assertEquals("MainMenuScreen", host.screen());
		host.open(88, 212);
		assertEquals("GameScreen", host.screen());
		assertEquals(gDat.GMODE_EASY, gDat.mode);
		host.back();
		host.back();
		host.frames(50);
		host.open(88, 350);
		assertEquals("ScoreScreen", host.screen());
		host.back();
		host.frames(50);
		host.open(232, 350);
		assertEquals("OptionScreen", host.screen());
	}

	@Test
	public void tapThenNeighbourSwapsAndTheRunVanishes() {
		GameScreen g = play(88, 212);
		boardWithOneMove();
		// A first tap selects cell 0 and a second on its neighbour, cell 1, swaps them.
		host.tap(20, 96);
		host.tap(60, 96);
		host.frames(8);
		assertEquals(3, deleted());
		assertEquals(10, g.gm.score);
		// misctt counts cleared blocks per colour toward the missions.
		assertEquals(3, g.gm.misctt[5]);
		assertEquals(1, g.gm.chain);
		host.frames(60);
		assertTrue(Settings.getOther(Settings.OTHERD_BLK) >= 3);
		assertTrue(Settings.getOther(Settings.OTHERD_BLKN + 5) >= 3);
	}

	@Test
	public void dragSwaps() {
		GameScreen g = play(88, 212);
		boardWithOneMove();
		host.drag(20, 96, 60, 96);
		host.frames(8);
		assertEquals(3, deleted());
		assertEquals(10, g.gm.score);
	}

	@Test
	public void swapThatMakesNoRunGoesBack() {
		GameScreen g = play(88, 212);
		board();
		host.drag(20, 96, 60, 96);
		host.frames(20);
		assertEquals(0, deleted());
		// Cells 0 and 1 hold their pattern colours 0 and 1 again: the swap was undone.
		assertEquals(0, g.gm.blk[0].no);
		assertEquals(1, g.gm.blk[1].no);
	}

	@Test
	public void longerAndCrossingRunsScoreMore() {
		// cell 1 moves down into row 1: a run of four scores (4 - 3 + 1) * 10
		GameScreen g = play(88, 212);
		board(1, 5, 8, 5, 10, 5, 11, 5);
		// Cell 1 moves down to cell 9, completing cells 8 to 11 of row 1.
		host.drag(60, 96, 60, 136);
		host.frames(8);
		assertEquals(20, g.gm.score);

		// a row and a column starting at the same cell score (1 + 3) * 10
		host.frames(150);
		// Cell 1 moves to 9, which starts both the row 9 to 11 and the column 9, 17, 25.
		board(1, 5, 10, 5, 11, 5, 17, 5, 25, 5);
		int before = g.gm.score;
		host.drag(60, 96, 60, 136);
		host.frames(8);
		assertEquals(40, g.gm.score - before);
	}

	@Test
	public void specialBlocksClearByATap() {
		GameScreen g = play(88, 212);
		board(27, GameScreen.BN_EX3);	// straight cross at column 3, row 3
		host.tap(140, 216);
		host.frames(2);
		// Row 3's 8 cells plus column 3's 8, counting cell 27 once.
		assertEquals(15, deleted());

		host.frames(150);
		board(27, GameScreen.BN_EX2);	// diagonal cross
		host.tap(140, 216);
		host.frames(2);
		// The 8 cells of the diagonal through cell 0 plus the 7 from column 6, row 0, to column 0,
		// row 6, sharing cell 27.
		assertEquals(14, deleted());

		host.frames(150);
		board(27, GameScreen.BN_EX1);	// colour cycling: clears the colour it shows
		g.gm.blk[27].exf = 2 * GameScreen.BNEXF_CTT;
		host.tap(140, 216);
		host.frames(2);
		// Each colour fills 16 cells, colour 1 only 15 as cell 27 held it, so 17 is 16 of the
		// shown colour plus the special block.
		assertEquals(17, deleted());
	}

	@Test
	public void boardWithNoMoveIsDealtAgainFor1000Points() {
		GameScreen g = play(88, 212);
		board();
		// Two frames find the dead board and award 1000 points; 60 more deal a new one.
		host.frames(2);
		assertTrue(g.gm.nomoremov);
		assertEquals(1000, g.gm.score);
		host.frames(60);
		assertFalse(g.gm.nomoremov);
		assertTrue(g.gm.blk[0].no >= 0);
	}

	@Test
	public void filledMissionsClearLevelsAndTheLastClearsTheMode() {
		GameScreen g = play(88, 212);
		// Filling every colour's count to misnum completes the level; level 2 raises misnum to 6.
		for (int i = 0; i < g.gm.miscol; i++) g.gm.misctt[i] = g.gm.misnum;
		host.frames(200);
		assertEquals(2, g.gm.gmlv);
		assertEquals(6, g.gm.misnum);

		host.activity.ggsSignIn();
		host.frames(1);
		g.gm.gmlv = g.gm.gmlvmax;
		for (int i = 0; i < g.gm.miscol; i++) g.gm.misctt[i] = g.gm.misnum;
		host.frames(100);
		assertEquals(GameScreen.ST_CLEAR, g.gm.gstate);
		assertEquals(1, Settings.getOther(Settings.OTHERD_CLEAR));
		assertTrue(gDat.modeOpenFlg(gDat.GMODE_NORMAL) && gDat.modeOpenFlg(gDat.GMODE_TWO));
		assertTrue(Games.Achievements.unlocked.contains("achievement_easy_clear"));
		assertEquals(g.gm.score, (long) Games.Leaderboards.best.get("leaderboard_easy"));
	}

	@Test
	public void clearingOneUnlocksItsAchievementAndSendsItsScore() {
		host.activity.ggsSignIn();
		GameScreen g = play(232, 258);
		assertEquals(gDat.GMODE_ONE, gDat.mode);
		for (int i = 0; i < g.gm.miscol; i++) g.gm.misctt[i] = g.gm.misnum;
		host.frames(100);
		assertEquals(GameScreen.ST_CLEAR, g.gm.gstate);
		assertTrue(Games.Achievements.unlocked.contains("achievement_one_clear"));
		assertTrue(Games.Leaderboards.best.containsKey("leaderboard_one"));
	}

	@Test
	public void timeRunningOutKeepsTheScoreInTheTopTen() {
		Settings.setOther(Settings.OTHERD_EXCLEAR, 1);
		GameScreen g = play(232, 304);
		assertEquals(gDat.GMODE_FIRE, gDat.mode);
		// With no play the timer ends the game within 260 frames, and 70 becomes Fire's top score.
		g.gm.score = 70;
		host.frames(260);
		assertEquals(GameScreen.ST_GEND, g.gm.gstate);
		assertEquals(70, Settings.getScore(gDat.GMODE_FIRE, 0));
	}

	@Test
	public void resultSharesAndReturnsToTheTitle() {
		Settings.setOther(Settings.OTHERD_EXCLEAR, 1);
		GameScreen g = play(232, 304);
		host.frames(260);
		host.tap(160, 316);
		host.frames(6);
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("[Fire:Level 1] Score 0pt"));

		host.tap(160, 360);
		host.frames(50);
		assertEquals("MainMenuScreen", host.screen());
		// Returning to the title is counted for the interstitial, which PlayGamesAndAdsTest shows
		// opening at the first return.
		assertEquals(1, Settings.getOther(Settings.OTHERD_AD_INTER));
	}

	@Test
	public void pauseContinuesOrLeavesOnTheSecondTitle() {
		GameScreen g = play(88, 212);
		host.tap(32, 32);
		assertTrue(g.pausef);
		host.tap(160, 300);
		host.frames(20);
		assertFalse(g.pausef);

		host.back();
		host.frames(2);
		assertTrue(g.pausef);
		// The first title tap only sets pausemenu to 1; the second, 15 frames on, leaves.
		host.tap(160, 360);
		host.frames(15);
		assertEquals(1, g.pausemenu);
		assertEquals("GameScreen", host.screen());
		host.tap(160, 360);
		host.frames(50);
		assertEquals("MainMenuScreen", host.screen());
	}
}

/*
 * Tests the game's stored rules directly, without a GameHost. A bare Robolectric Activity gives
 * Settings.initload its files and the gamedat preferences. The tests then check mode unlocking,
 * the per-mode top ten, saving and loading, and the frame count taken from the saved time.
 */
package com.eltemex.geoblocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	Activity activity;

	@Before
	public void load() {
		activity = Robolectric.buildActivity(Activity.class).get();
		Settings.initload(activity, activity.getSharedPreferences("gamedat", Activity.MODE_PRIVATE));
	}

	/**
	 * Returns a mode's ten ranked scores; empty places read -1.
	 */
	int[] top(int mode) {
		int[] r = new int[10];
		for (int i = 0; i < 10; i++) r[i] = Settings.getScore(mode, i);
		return r;
	}

	@Test
	public void modesOpenAsTheirClearsAreRecorded() {
		assertTrue(gDat.modeOpenFlg(gDat.GMODE_EASY) && gDat.modeOpenFlg(gDat.GMODE_ONE));
		assertFalse(gDat.modeOpenFlg(gDat.GMODE_NORMAL) || gDat.modeOpenFlg(gDat.GMODE_TWO) || gDat.modeOpenFlg(gDat.GMODE_FIRE));
		Settings.setOther(Settings.OTHERD_CLEAR, 1);
		assertTrue(gDat.modeOpenFlg(gDat.GMODE_NORMAL) && gDat.modeOpenFlg(gDat.GMODE_TWO));
		assertFalse(gDat.modeOpenFlg(gDat.GMODE_HARD));
		Settings.setOther(Settings.OTHERD_CLEAR, 2);
		assertTrue(gDat.modeOpenFlg(gDat.GMODE_HARD));
		assertFalse(gDat.modeOpenFlg(gDat.GMODE_STAR));
		Settings.setOther(Settings.OTHERD_CLEAR, 3);
		assertTrue(gDat.modeOpenFlg(gDat.GMODE_STAR));
		Settings.setOther(Settings.OTHERD_EXCLEAR, 1);
		assertTrue(gDat.modeOpenFlg(gDat.GMODE_FIRE));
	}

	@Test
	public void topTenStaysInOrderAndDropsTheLowest() {
		assertEquals(-1, Settings.getScore(0, 0));
		Settings.addScore(0, 300);
		Settings.addScore(0, 500);
		Settings.addScore(0, 300);
		assertArrayEquals(new int[] { 500, 300, 300, -1, -1, -1, -1, -1, -1, -1 }, top(0));
		for (int i = 1; i <= 7; i++) Settings.addScore(0, 100 * i);
		assertArrayEquals(new int[] { 700, 600, 500, 500, 400, 300, 300, 300, 200, 100 }, top(0));
		// 50 is below the tenth score, 100, so it is not kept; 350 goes in between 400 and 300 and
		// pushes 100 out.
		Settings.addScore(0, 50);
		Settings.addScore(0, 350);
		assertArrayEquals(new int[] { 700, 600, 500, 500, 400, 350, 300, 300, 300, 200 }, top(0));
		// Mode 1 has its own list, untouched by the scores added to mode 0.
		assertEquals(-1, Settings.getScore(1, 0));
	}

	@Test
	public void saveAndLoadRoundTripAndAShortFileFallsBackToThePreferences() throws Exception {
		Settings.addScore(2, 1234);
		Settings.setOther(Settings.OTHERD_OPT_SEVOL, 4);
		Settings.save();
		Settings.addScore(2, 5000);
		Settings.setOther(Settings.OTHERD_OPT_SEVOL, 1);
		Settings.load();
		assertEquals(1234, Settings.getScore(2, 0));
		assertEquals(4, Settings.getOther(Settings.OTHERD_OPT_SEVOL));

		java.io.OutputStream out = activity.openFileOutput(".dat", Activity.MODE_PRIVATE);
		// This file has only two lines, and load keeps 1234 rather than 5000. So the short file is
		// rejected whole, and the values come from the preferences that save also wrote.
		out.write("true\n5000\n".getBytes());
		out.close();
		Settings.load();
		assertEquals(1234, Settings.getScore(2, 0));
		assertEquals(-1, Settings.getScore(2, 1));
		assertEquals(4, Settings.getOther(Settings.OTHERD_OPT_SEVOL));
	}

	@Test
	public void timeControlCountsFramesSinceTheSavedTime() {
		gDat.timep_set();
		// Moving the time 2500 ms back and then saving makes load restore a time 2.5 seconds old.
		Settings.lasttime -= 2500;
		gDat.timep_save();
		Settings.lasttime = 0;
		Settings.load();
		// 2.5 seconds give 2 * gfps frames, so part of a second is dropped; the check then moves
		// lasttime up to now.
		assertEquals(2 * lib.eltemex.RKLib.gfps, gDat.timep_chk());
		assertTrue(Settings.lasttime > System.currentTimeMillis() - 1000);

		long future = System.currentTimeMillis() + 60000;
		Settings.lasttime = future;
		// A saved time ahead of the clock gives 0 frames and is left as it is.
		assertEquals(0, gDat.timep_chk());
		assertEquals(future, Settings.lasttime);
	}
}

/*
 * Drives the menu, score and option screens of the running game through GameHost taps and frame
 * steps, then checks the effects in Settings, Assets, Robolectric shadows and private fields read
 * by reflection. start runs 60 frames first, so the splash is gone before the first tap; StartTest
 * shows it ending by frame 50.
 */
package com.eltemex.geoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import java.util.List;

import lib.eltemex.RKLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import ralvira.framework.gl.Texture;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	GameHost host;

	@Before
	public void start() {
		host = new GameHost().start();
		host.frames(60);
	}

	/**
	 * Reads the private selb field of the current screen, so it means something only while
	 * ScoreScreen is shown.
	 */
	int selected() {
		return ReflectionHelpers.getField(host.activity.getCurrentScreen(), "selb");
	}

	@Test
	public void scoreScreenTotalsBestScoresAndStepsOverLockedModes() {
		Settings.addScore(gDat.GMODE_EASY, 300);
		Settings.addScore(gDat.GMODE_ONE, 200);
		Settings.addScore(gDat.GMODE_ONE, 500);
		host.open(88, 350);
		assertEquals("ScoreScreen", host.screen());
		// 800 is Easy's 300 plus One's best, 500, so the total adds each mode's top score, not
		// every entry.
		assertEquals(800, (int) ReflectionHelpers.getField(host.activity.getCurrentScreen(), "total"));
		// With no clear recorded only Easy and One are open, so three taps here give Easy, One,
		// then -1, passing over every locked mode.
		host.tap(224, 398);
		assertEquals(gDat.GMODE_EASY, selected());
		host.tap(224, 398);
		assertEquals(gDat.GMODE_ONE, selected());
		host.tap(224, 398);
		assertEquals(-1, selected());
		// Stepping back from -1 reaches One, again skipping the locked modes.
		host.tap(96, 398);
		assertEquals(gDat.GMODE_ONE, selected());
		host.tap(64, 32);
		host.frames(50);
		assertEquals("MainMenuScreen", host.screen());
	}

	@Test
	public void optionScreenSetsVolumeAndBlockStyleAndSaves() {
		host.open(232, 350);
		assertEquals(2, Settings.getOther(Settings.OTHERD_OPT_SEVOL));
		host.tap(200, 152);
		host.frames(3);
		assertEquals(3, Settings.getOther(Settings.OTHERD_OPT_SEVOL));
		SoundPool pool = ReflectionHelpers.getField(host.activity.getAudio(), "soundPool");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		// The last sound played after the change is at 0.6 for level 3.
		assertEquals(0.6f, played.get(played.size() - 1).leftVolume, 0.001f);
		for (int i = 0; i < 4; i++) {
			host.tap(120, 152);
			host.frames(3);
		}
		assertEquals(5, Settings.getOther(Settings.OTHERD_OPT_SEVOL));

		// Keeping the old texture shows that a new block style loads a new gparts and rebuilds the
		// PTS_GBLK region on it.
		Texture before = Assets.gparts;
		host.tap(56, 308);
		host.frames(3);
		assertEquals(2, Settings.getOther(Settings.OTHERD_OPT_BLK));
		assertNotSame(before, Assets.gparts);
		assertSame(Assets.gparts, Assets.GpartsReg(Assets.PTS_GBLK).texture);

		host.back();
		host.frames(50);
		assertEquals("MainMenuScreen", host.screen());
		// Back saves: each other value lands in the gamedat preferences under otherdata plus its
		// index.
		assertEquals(5, host.activity.getSharedPreferences("gamedat", 0).getInt("otherdata" + Settings.OTHERD_OPT_SEVOL, 0));
	}

	@Test
	public void backOnTheMainMenuClosesTheGame() {
		host.back();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void savedScoresAndSettingsAreReadAtTheNextStart() {
		Settings.addScore(gDat.GMODE_HARD, 1234);
		Settings.setOther(Settings.OTHERD_OPT_BLK, 1);
		Settings.save();
		// This score is added after the save, so reading 1234 at the next start shows that leaving
		// by back does not save it.
		Settings.addScore(gDat.GMODE_HARD, 9999);
		host.back();

		host = new GameHost().start();
		host.frames(60);
		assertEquals(1234, Settings.getScore(gDat.GMODE_HARD, 0));
		assertEquals(1, Settings.getOther(Settings.OTHERD_OPT_BLK));
	}

	@Test
	public void moreAppsOpensTheMakersPage() {
		host.moreApps();
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(RKLib.url, intent.getData());
	}

	@Test
	public void menuLinksOpenTheirPages() {
		host.tap(72, 396);
		host.frames(1);
		assertEquals("http://app.example/app/?info=app&ano=2&type=and", shadowOf(host.activity).getNextStartedActivity().getDataString());
		host.tap(160, 396);
		host.frames(1);
		assertEquals(RKLib.url, shadowOf(host.activity).getNextStartedActivity().getData());
	}
}

/*
 * Follows the splash: FirstLoadScreen from the first frame, new texture and sound objects on frame
 * 10, and MainMenuScreen by frame 50, inside the 60 frames other tests' start methods run.
 */
package com.eltemex.geoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralvira.framework.Sound;
import ralvira.framework.gl.Texture;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLoadsOnTheTenthUpdateAndFadesToTheMenu() {
		GameHost host = new GameHost().start();
		host.frames(1);
		assertEquals("FirstLoadScreen", host.screen());
		Texture parts = Assets.gparts;
		Sound lvup = Assets.GSOUND_LVUP;

		host.frames(8);
		assertSame(parts, Assets.gparts);
		host.frames(1);
		assertNotSame(parts, Assets.gparts);
		assertNotSame(lvup, Assets.GSOUND_LVUP);
		assertEquals(1024, Assets.gparts.width);
		assertEquals(1024, Assets.tparts.height);
		assertEquals("FirstLoadScreen", host.screen());

		host.frames(40);
		assertEquals("MainMenuScreen", host.screen());
	}
}

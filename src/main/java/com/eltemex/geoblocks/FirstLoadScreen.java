/*
 * Shows the splash images, then on the tenth update loads the game assets and switches to the main
 * menu.
 */
package com.eltemex.geoblocks;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.RKGameState;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

public class FirstLoadScreen extends RKGameState {
	private int ctt=0;
	
	public FirstLoadScreen(Game game) {
		super(game);
		RKLib.FadeNo();
	}

	@Override
	public void updateEx() {
		ctt++;
		// The first nine updates return early so the splash can be drawn before Assets.load runs;
		// from the tenth update on, the load and the state change run.
		if(ctt<10) return;
		Assets.load(glGame);
		gDat.pushState(gDat.GMSTATE_MAINMENU);
	}

	@Override
	public void renderEx(GL10 gl) {
		RKGraphic.drawSprite(Assets.disp_reg[1], CPoint.center(160, 240),new CPoint(720, 1280));
		RKGraphic.drawSprite(Assets.disp_reg[0], CPoint.center(160, 240));
	}
}

/*
 * Draws the title menu and turns taps into game mode choices, the score or option screen, or
 * links. A tap only records the button in btnb, plays a sound and starts a wait. The next update
 * that runs then acts on btnb, setting gDat.mode for game buttons and pushing the next state.
 * Locked modes cannot be picked, and the app link slots change depending on whether STAR is open.
 */
package com.eltemex.geoblocks;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

public class MainMenuScreen extends RKGameState {
	//メイン画面
	private int btnb=-1;
	
	public MainMenuScreen(Game game) {
		super(game);
		
		btnb=-1;

		// With STAR open, the fourth app slot at x=292 is left out; the star button sits there
		// at (304,400).
		if(gDat.modeOpenFlg(gDat.GMODE_STAR)) {
			RKLib.rkAppInit(3);
			RKLib.rkAppSetPos(0, new CPoint(28,396));
			RKLib.rkAppSetPos(1, new CPoint(72,396));
			RKLib.rkAppSetPos(2, new CPoint(248,396));
		} else {
			RKLib.rkAppInit(4);
			RKLib.rkAppSetPos(0, new CPoint(28,396));
			RKLib.rkAppSetPos(1, new CPoint(72,396));
			RKLib.rkAppSetPos(2, new CPoint(248,396));
			RKLib.rkAppSetPos(3, new CPoint(292,396));
		}

		glGame.ShowAd(true);
		((GeoblocksActivity)game).iconAdViewChg(false);

	}

	@Override
	public void backpush() {
	}

	/**
	 * Buttons sit in a grid of two columns and four rows, 144 apart across and 46 apart down; for
	 * example button 5 is at (88+144, 212+2*46) = (232,304).
	 */
	private CPoint btnPos(int no) {
		return new CPoint(88+(no%2)*144, 212+(no/2)*46);
	}

	private boolean btnFlg(int no) {
		return true;
	}

	private boolean btnTouch(int no) {
		if(!btnFlg(no)) return false;
		CPoint pos=btnPos(no);
		// The hit box is 128 by 40, offset from pos by half that size.
		return touchCheck(CRect.center(pos.x-64,pos.y-20,128,40));
	}
	
	@Override
	public void updateEx() {
		// Once a button has been chosen, no new taps are read; this branch acts on btnb and
		// returns.
		if(btnb!=-1) {
			if (btnb==6) gDat.pushState(gDat.GMSTATE_SCORE);//score
			else if (btnb==7) gDat.pushState(gDat.GMSTATE_OPTION);//option
			else {//game
				// Buttons 0 to 5 map in order to EASY, NORMAL, HARD, ONE, TWO and FIRE, and 8 is
				// the star button for STAR.
				if(btnb==0) gDat.mode=gDat.GMODE_EASY; 
				if(btnb==1) gDat.mode=gDat.GMODE_NORMAL; 
				if(btnb==2) gDat.mode=gDat.GMODE_HARD; 
				if(btnb==3) gDat.mode=gDat.GMODE_ONE; 
				if(btnb==4) gDat.mode=gDat.GMODE_TWO; 
				if(btnb==5) gDat.mode=gDat.GMODE_FIRE; 
				if(btnb==8) gDat.mode=gDat.GMODE_STAR; 
				gDat.pushState(gDat.GMSTATE_GAME);//game
			}
			return;
		}
		
		if(touchDown()) {
			// The chain of else-ifs takes only the first match, and each mode button counts only
			// if that mode is open.
			if(btnTouch(0)&&gDat.modeOpenFlg(gDat.GMODE_EASY)) {
				btnb=0;
			} else if(btnTouch(1)&&gDat.modeOpenFlg(gDat.GMODE_NORMAL)) {
				btnb=1;
			} else if(btnTouch(2)&&gDat.modeOpenFlg(gDat.GMODE_HARD)) {
				btnb=2;
			} else if(btnTouch(3)&&gDat.modeOpenFlg(gDat.GMODE_ONE)) {
				btnb=3;
			} else if(btnTouch(4)&&gDat.modeOpenFlg(gDat.GMODE_TWO)) {
				btnb=4;
			} else if(btnTouch(5)&&gDat.modeOpenFlg(gDat.GMODE_FIRE)) {
				btnb=5;
			} else if(btnTouch(6)) {//score
				btnb=6;
			} else if(btnTouch(7)) {//option
				btnb=7;
			} else if(touchCheck(CRect.center(288,384, 32,32))&&gDat.modeOpenFlg(gDat.GMODE_STAR)) {//star
				btnb=8;
			} else if(touchCheck(CRect.center(112,372, 96,48))) {
				RKLib.serverRKPush(glGame);
			} else if(touchCheck(CRect.center(128,-176, 32,32))) {
				((GeoblocksActivity)game).ggsSignIn();
			}			

			if(btnb!=-1) {
				Assets.playSound(Assets.GSOUND_SELE);
				this.waitSet(10);
			}			
			
			// App link taps are checked apart from the buttons, so they act even when a button was
			// chosen with the same touch.
			if(RKLib.rkAppTouch(this)) {
				RKLib.rkAppUrlPush(glGame);
				Assets.playSound(Assets.GSOUND_SELE);
			}

			//チェック用
			if(RKLib.debug_flg) {
				if(touchDown()) {
					if(touchCheck(CRect.center(0,0,64,64))) {
						glGame.showInter();
					} else if(touchCheck(CRect.center(160,0,64,64))) {
						glGame.ShowAd(true);
					} else if(touchCheck(CRect.center(256,0,64,64))) {
						glGame.ShowAd(false);
					}
				}
			}
		}

	}

	@Override
	public void renderEx(GL10 gl) {
		float alpha=1.0f;
		float selAlpha=0.5f;
		RKGraphic.drawSprite(Assets.tp_reg,CPoint.center(160,96));

		final int mjn[]={//絵柄
				Assets.PTS_MJ_EASY,Assets.PTS_MJ_NORMAL,Assets.PTS_MJ_HARD,
				Assets.PTS_MJ_ONE,Assets.PTS_MJ_TWO,Assets.PTS_MJ_FIRE,Assets.PTS_MJ_SCORE,Assets.PTS_MJ_OPTION};

		// alpha is reset for each button; EASY, ONE, SCORE and OPTION are never dimmed, and the
		// selected button is drawn at selAlpha.
		for(int i=0;i<8;i++) {
			alpha=1.0f;
			CPoint pos=btnPos(i);
			// Dimming uses NORMAL's flag for both NORMAL and TWO, while tapping TWO checks TWO's.
			if(mjn[i]==Assets.PTS_MJ_NORMAL||mjn[i]==Assets.PTS_MJ_TWO) alpha=gDat.modeOpenFlg(gDat.GMODE_NORMAL)?1.0f:0.3f;
			if(mjn[i]==Assets.PTS_MJ_HARD) alpha=gDat.modeOpenFlg(gDat.GMODE_HARD)?1.0f:0.3f;
			if(mjn[i]==Assets.PTS_MJ_FIRE) alpha=gDat.modeOpenFlg(gDat.GMODE_FIRE)?1.0f:0.3f;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MBWAKU),CPoint.center(pos),(btnb==i)?selAlpha:alpha);//枠
			RKGraphic.drawSprite(Assets.GpartsReg(mjn[i]),CPoint.center(pos),(btnb==i)?selAlpha:alpha);
		}
		if(gDat.modeOpenFlg(gDat.GMODE_STAR)) {
			// The star sprite changes once OTHERD_CLEAR exceeds 3; its alpha reuses alpha from the
			// last loop pass, which is the OPTION button's 1.0.
			RKGraphic.drawSprite(Assets.GpartsReg(Settings.getOther(Settings.OTHERD_CLEAR)>3?
					Assets.PTS_STAR2:Assets.PTS_STAR1),
					CPoint.center(304,400),(btnb==8)?selAlpha:alpha);
		}
		RKGraphic.drawSprite(Assets.rk_reg, CPoint.center(160,396));//他アプリのURL
		RKLib.rkAppPic();//他アプリのURL

		RKLib.serverRKPic(new CPoint(160,396));//やりこみ要素ボタン
	}
}

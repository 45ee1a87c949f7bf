/*
 * Shows the saved high scores, either as a summary with the sum of each mode's best score or as
 * the ten-entry list for one mode. The constructor computes the total once. updateEx reads taps,
 * and the arrows move selb through the unlocked modes via menuRL. renderEx draws from selb and
 * pressedButton. Once a button is latched in pressedButton, later updates act on it instead of
 * reading touches.
 */
package com.eltemex.geoblocks;

import ralvira.framework.Game;
import ralvira.framework.gl.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

public class ScoreScreen extends RKGameState {
	/**
	 * -1 means no button is latched; otherwise it holds 0, 8 or 9, the ids used by btnPos.
	 */
	private int pressedButton=-1;
	
	public ScoreScreen(Game game) {
		super(game);
		selb=-1;
		total=0;
		int i;
		// Sums the best score (slot 0) of modes 0 to 6 and skips -1 empty slots; the total is not
		// refreshed while the screen stays open.
		for (i=0;i<=6;i++) {
			int sc=Settings.getScore(i, 0);
			if (sc!=-1) {
				total += sc;
			}
		}
	}
	
	//選択中ボタン切り替え
	private int selb=-1;
	private int total=0;
	/**
	 * Steps selb by pls through -1..6, wrapping at both ends, and repeats while it lands on a
	 * locked mode; NORMAL and TWO both depend on NORMAL being open. -1, 0 and 4 are never
	 * rejected, so the loop ends. Example: selb 0, nothing cleared, pls 1: 1, 2 and 3 are locked,
	 * so it returns 4.
	 */
	private int menuRL(int pls) {
		do {
			selb+=pls;
			if (selb < -1) {
				selb=6;
			}
			if (selb > 6) {
				selb=-1;
			}
		} while ((((selb == gDat.GMODE_NORMAL) || (selb == gDat.GMODE_TWO)) && !gDat.modeOpenFlg(gDat.GMODE_NORMAL)) || (selb == gDat.GMODE_HARD) && !gDat.modeOpenFlg(gDat.GMODE_HARD) || (selb == gDat.GMODE_STAR) && !gDat.modeOpenFlg(gDat.GMODE_STAR) || (selb == gDat.GMODE_FIRE) && !gDat.modeOpenFlg(gDat.GMODE_FIRE));
		return selb;
	}
	
	
	//タッチ判定系
	private CPoint btnPos(int no) {
		// Button ids are 0 (back to main menu), 1 and 2 (arrows), 8 (achievements) and 9
		// (leaderboard); any other id gets the point (160, 240).
		return no == 0 ? new CPoint(64, 32) : 
			no == 1 ? new CPoint(96, 398) : 
			no == 2 ? new CPoint(224, 398) : 
			no == 8 ? new CPoint(224, 32) : 
			no == 9 ? new CPoint(288, 32) : 
			new CPoint(160, 240);
	}
	/**
	 * Each box is passed as the position less half its width and height; ids other than 0, 1, 2, 8
	 * and 9 never hit.
	 */
	private boolean btnTouch(int no) {
		boolean result=false;
		CPoint pos=btnPos(no);
		if (no == 0) {
			result = touchCheck(CRect.center(pos.x - 32, pos.y - 16, 64, 32));
		} else if (no == 1 || no == 2) {
			result = touchCheck(CRect.center(pos.x - 22, pos.y - 22, 44, 44));
		} else if (no == 8 || no == 9) {
			result = touchCheck(CRect.center(pos.x - 18, pos.y - 18, 36, 36));
		}
		return result;
	}
	
	
	@Override
	public void updateEx() {
		//押し込み更新
		if (pressedButton != -1) {
			// Ids 8 and 9 clear the latch after opening their view, but 0 stays latched, so this
			// screen reads no further touches.
			if (pressedButton == 0) {
				gDat.pushState(gDat.GMSTATE_MAINMENU);
			}
			if (pressedButton == 8) {
				gPlayg.showAchievements(game);
				pressedButton=-1;					
			}
			if (pressedButton == 9) {
				gPlayg.showLeaderboard(game);
				pressedButton=-1;					
			}
			return;
		}
		
		// タッチを処理
		if (touchDown()) {
			if (btnTouch(8)) {
				pressedButton=8;
				waitSet(2);
				Assets.playSound(Assets.GSOUND_SELE);
			}
			if (btnTouch(9)) {
				pressedButton=9;
				waitSet(2);
				Assets.playSound(Assets.GSOUND_SELE);
			}
			if (btnTouch(0)) {
				Assets.playSound(Assets.GSOUND_SELE);
				pressedButton=0;
				waitSet(10);
			} else if (btnTouch(1)) {
				selb=menuRL(-1);
				Assets.playSound(Assets.GSOUND_PI);
			} else if (btnTouch(2)) {
				selb=menuRL(1);
				Assets.playSound(Assets.GSOUND_PI);
			}
		}
	}

	
	/**
	 * Draws num right to left, one digit sprite per power of ten, up to 8 digits; a negative num
	 * is drawn as 0, and the j>0 test still draws one 0 for zero. With kt 3 and num 305, the
	 * digits 5, 0 and 3 land at x+14, x and x-14, and the loop stops once i reaches 1000.
	 */
	private void picNum(int num,CPoint pos) {
		if (num < 0) { num=0; }
		int i=1;
		int kt=RKLib.KetaGet(num);
		int j;
		for (j=0;j<8;j++) {
			if ((num < i) && (j > 0)) { break; }
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM + num / i % 10), CPoint.center(pos.x-(j*14)+((kt-1)*7), pos.y));
			i=i*10;
		}
	}
	/**
	 * Skips negative values, so empty (-1) slots in a mode's list draw nothing, where picNum would
	 * draw 0.
	 */
	private void picNumX(int num,CPoint pos) {
		if (num >= 0) {
			picNum(num,pos);
		}
	}
	@Override
	public void renderEx(GL10 gl) {
		//実績・リーダーボード
		RKGraphic.drawSprite(new TextureRegion(Assets.gcac,0,0,64,64), CPoint.center(btnPos(8)), pressedButton == 8 ? 0.5f : 1);
		RKGraphic.drawSprite(new TextureRegion(Assets.gcld,0,0,64,64), CPoint.center(btnPos(9)), pressedButton == 9 ? 0.5f : 1);
		//戻る
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SWAKU), CPoint.center(btnPos(0)), pressedButton == 0 ? 0.5f : 1);
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_MENU), CPoint.center(btnPos(0)));
		
		
		//スコア表示
		if (selb != -1) {
			int i;
			for (i=0;i<10;i++) {
				picNumX(Settings.getScore(selb, i),new CPoint(160,76 + (i*28)));
			}
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_EASY + selb), CPoint.center(160, 396));
		} else {
			// For the summary, rows have labels at x 80 and bests at x 240, 32 px apart, in the
			// drawn order with ONE before STAR; locked modes are included.
			CPoint pos=new CPoint(80,76);
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_TOTAL), CPoint.center(160, pos.y));
			pos.y += 28;
			picNum(total,new CPoint(160,pos.y));
			pos.y += 40;
			float pe=32;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_EASY), CPoint.center(pos));
			picNum(Settings.getScore(gDat.GMODE_EASY, 0),new CPoint(240,pos.y));
			pos.y += pe;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_NORMAL), CPoint.center(pos));
			picNum(Settings.getScore(gDat.GMODE_NORMAL, 0),new CPoint(240,pos.y));
			pos.y += pe;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_HARD), CPoint.center(pos));
			picNum(Settings.getScore(gDat.GMODE_HARD, 0),new CPoint(240,pos.y));
			pos.y += pe;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_ONE), CPoint.center(pos));
			picNum(Settings.getScore(gDat.GMODE_ONE, 0),new CPoint(240,pos.y));
			pos.y += pe;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_STAR), CPoint.center(pos));
			picNum(Settings.getScore(gDat.GMODE_STAR, 0),new CPoint(240,pos.y));
			pos.y += pe;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_TWO), CPoint.center(pos));
			picNum(Settings.getScore(gDat.GMODE_TWO, 0),new CPoint(240,pos.y));
			pos.y += pe;
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_FIRE), CPoint.center(pos));
			picNum(Settings.getScore(gDat.GMODE_FIRE, 0),new CPoint(240,pos.y));
			
			RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_TOTAL), CPoint.center(160, 396));
		}
		
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_LEFT), CPoint.center(btnPos(1)));
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_RIGHT), CPoint.center(btnPos(2)));
	}
}

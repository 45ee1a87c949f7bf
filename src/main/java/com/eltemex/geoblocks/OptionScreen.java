package com.eltemex.geoblocks;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKGraphic;

public class OptionScreen extends RKGameState {
	//オプション

	private int btnb=-1;
	private int gvol=0;
	private int btype=0;//ブロックタイプ

	public OptionScreen(Game game) {
		super(game);
		gvol=Settings.getOther(Settings.OTHERD_OPT_SEVOL);
		btype=Settings.getOther(Settings.OTHERD_OPT_BLK);
	}

	@Override
	public void updateEx() {
		// Back (0) saves and returns to the main menu on the next update. The arrows only clear
		// btnb, so their highlight lasts through the waitSet(3).
		if(btnb!=-1) {
			if (btnb==0) {
				Settings.save();
				gDat.pushState(gDat.GMSTATE_MAINMENU);
			}
			else btnb=-1;//戻る
			return;
		}

		if(touchDown()) {

			if(touchCheck(CRect.center(128,16, 64,32))) {//戻る
				Assets.playSound(Assets.GSOUND_SELE);
				btnb=0;waitSet(10);
			} else if(touchCheck(CRect.center(100,132, 40,40))) {//効果音
				btnb=1;gvol--;
				// Volume wraps within 0 to VOLUME_MAX, matching the digit sprites PTS_NUM+gvol.
				if(gvol<0) gvol=Settings.VOLUME_MAX;
				Settings.setOther(Settings.OTHERD_OPT_SEVOL, gvol);
			} else if(touchCheck(CRect.center(180,132, 40,40))) {//効果音
				btnb=2;gvol++;
				if(gvol>Settings.VOLUME_MAX) gvol=0;
				Settings.setOther(Settings.OTHERD_OPT_SEVOL, gvol);
			} else if(touchCheck(CRect.center(36,288, 40,40))) {//ブロック
				// Block type wraps within 0 to BTYPE_MAX-1. The parts texture is disposed and reloaded
				// with the new type, so every GpartsReg sprite changes.
				btnb=3;btype--;if(btype<0) btype=GameScreen.BTYPE_MAX-1;
				Settings.setOther(Settings.OTHERD_OPT_BLK, btype);
				Assets.gparts.dispose();
				Assets.BlockLoad(glGame,btype);
			} else if(touchCheck(CRect.center(244,288, 40,40))) {//ブロック
				btnb=4;btype++;if(btype>=GameScreen.BTYPE_MAX) btype=0;
				Settings.setOther(Settings.OTHERD_OPT_BLK, btype);
				Assets.gparts.dispose();
				Assets.BlockLoad(glGame,btype);
			}

			// Back already played its own sound, so only the arrow buttons play GSOUND_PI here.
			if(btnb>0) {
				Assets.playSound(Assets.GSOUND_PI);
				waitSet(3);
			}
		}
	}

	@Override
	public void renderEx(GL10 gl) {
		float selAlpha=0.5f;

		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_SWAKU),CPoint.center(160,32),btnb==0?selAlpha:1);//枠
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_MENU),CPoint.center(160,32));//メニュー
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_VOLUME),CPoint.center(160,112));//音量
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_NUM+gvol),CPoint.center(160,152));
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_LEFT),CPoint.center(120,152),btnb==1?selAlpha:1);//枠
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_RIGHT),CPoint.center(200,152),btnb==2?selAlpha:1);//枠

		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_MJ_BLOCK),CPoint.center(160,240));//ブロック
		for(int i=0;i<8;i++) RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_GBLK+i),CPoint.center(100+(i%4)*40,288+(i/4)*40));
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_LEFT),CPoint.center(56,308),btnb==3?selAlpha:1);//枠
		RKGraphic.drawSprite(Assets.GpartsReg(Assets.PTS_RIGHT),CPoint.center(264,308),btnb==4?selAlpha:1);//枠
	}
}

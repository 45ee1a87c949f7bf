/*
 * Keeps game-wide state in static fields: screen state ids, mode ids that index the score rows in
 * Settings, and the current mode. pushState records the next screen and starts the RKLib fade;
 * chgState makes the switch by building a fresh screen for now_state. The class also gates modes
 * on clear counts in Settings, paces interstitial ads and turns wall-clock time since lasttime
 * into a frame count.
 */
package com.eltemex.geoblocks;

import ralvira.framework.Game;
import ralvira.framework.impl.GLGame;

import lib.eltemex.RKLib;

public class gDat {
	/* ゲーム全体で使う状態とモード
	 */
	
	//ゲームの状態
	public static final int GMSTATE_MAINMENU=0;
	public static final int GMSTATE_GAME=1;
	public static final int GMSTATE_SCORE=2;
	public static final int GMSTATE_OPTION=3;
	
	//ゲームのモードキーワード
	public static final int GMODE_EASY=0;
	public static final int GMODE_NORMAL=1;
	public static final int GMODE_HARD=2;
	public static final int GMODE_STAR=3;
	public static final int GMODE_ONE=4;
	public static final int GMODE_TWO=5;
	public static final int GMODE_FIRE=6;
	public static final int GMODE_EX5=7;
	public static final int GMODE_EX6=8;
	/**
	 * The number of mode ids; it sizes the score table in Settings.
	 */
	public static final int GMODE_MAX=9;
	
	public static int mode=0;
	
	public static int bef_state=GMSTATE_MAINMENU;
	public static int now_state=GMSTATE_MAINMENU;
	public static int next_state=GMSTATE_MAINMENU;
	
	public static void init() {
	}
	
	public static void pushState(int state) {
		next_state=state;
		RKLib.FadeInit();
	}
	
	public static void chgState(Game game) {
		bef_state=now_state;
		now_state=next_state;
		// An id without a case updates now_state but leaves the current screen in place.
		switch (now_state) {
		case GMSTATE_MAINMENU:
			game.setScreen(new MainMenuScreen(game)); 
			break;
		case GMSTATE_GAME:
			game.setScreen(new GameScreen(game)); 
			break;
		case GMSTATE_SCORE:
			game.setScreen(new ScoreScreen(game));
			break;
		case GMSTATE_OPTION:
			game.setScreen(new OptionScreen(game));
			break;
		}		
	}
	
	public static void chgState(Game game,int state) {
		next_state=state;
		chgState(game);
	}
	
	public static void adInterPush(GLGame gm) {
		Settings.addOther(Settings.OTHERD_AD_INTER, 1);
		// Starting from 0, the counter goes 1 (ad shown), 2, 3, then 4 (reset to 0), so the ad
		// shows on every fourth call.
		if ((Settings.otherdata[Settings.OTHERD_AD_INTER] % 5) == 1) {
			gm.showInter();
		} else if (Settings.otherdata[Settings.OTHERD_AD_INTER] >= 4) {
			Settings.otherdata[Settings.OTHERD_AD_INTER]=0;
		}
	}
	
	
	
	
	
	//時間コントロール
	public static void timep_save() {
		//セーブ
		Settings.timeSave();
		Settings.save();
	}
	
	public static int timep_chk() {
		int t=0;
		long nowt=System.currentTimeMillis();
		RKLib.Log(Settings.lasttime+" | "+nowt);
		
		// If lasttime is ahead of the clock, the result is 0 and lasttime stays unchanged.
		if (Settings.lasttime > nowt) {
			//時刻エラー
			t=0;
		} else {
			// Whole elapsed seconds times gfps, capped at 99999999; with gfps 30, 10.7 s gives
			// 300. The fraction is lost, since lasttime then moves to now. With lasttime 0 after a
			// reset, the cap applies.
			long lt=((nowt-Settings.lasttime)/1000)*RKLib.gfps;
			if (lt < 0) {
				t=0;
			} else if (lt >= 99999999) {
				t=99999999;
			} else {
				t=(int)lt;
			}
			RKLib.Log("tt  "+t);
			Settings.lasttime=System.currentTimeMillis();
		}
		return t;
	}
	
	public static void timep_set() {
		Settings.lasttime=System.currentTimeMillis();
		gDat.timep_save();
	}
	
	//モードの開放状況を取得します
	public static boolean modeOpenFlg(int mode) {
		// NORMAL and TWO need an OTHERD_CLEAR of at least 1, HARD at least 2 and STAR at least 3;
		// FIRE needs OTHERD_EXCLEAR above 0; every other id is open.
		boolean result=true;
		
		switch (mode) {
		case GMODE_NORMAL:
			if (Settings.getOther(Settings.OTHERD_CLEAR) < 1) {
				result=false;
			}
			break;
		case GMODE_HARD:
			if (Settings.getOther(Settings.OTHERD_CLEAR) < 2) {
				result=false;
			}
			break;
		case GMODE_STAR:
			if (Settings.getOther(Settings.OTHERD_CLEAR) < 3) {
				result=false;
			}
			break;
		case GMODE_TWO:
			if (Settings.getOther(Settings.OTHERD_CLEAR) < 1) {
				result=false;
			}
			break;
		case GMODE_FIRE:
			if (Settings.getOther(Settings.OTHERD_EXCLEAR) <= 0) {
				result=false;
			}
			break;
		}
		return result;
	}
}

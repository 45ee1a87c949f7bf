/*
 * Links the game's enum ids to leaderboard and achievement resource ids and forwards sign-in,
 * score, achievement and display calls to the game cast to GLGame. Each enum constant's ordinal
 * indexes its array, so the enum order and the array order must stay the same. While the
 * OTHERD_GCENTER setting is 0, refresh sets it to 1, resends the clear achievements, pushes each
 * mode's score and their total, then saves. After that, reSignChk signs in automatically because
 * the setting is above 0.
 */
package com.eltemex.geoblocks;

import ralvira.framework.Game;
import ralvira.framework.impl.GLGame;

import lib.eltemex.RKLib;

public class gPlayg {
	public enum LdId{total_score,easy_score,normal_score,hard_score,one_score,two_score,fire_score,star_score,}
	public enum AcId{easy_clear,normal_clear,hard_clear,one_clear,two_clear,fire_clear,star_clear,}
	/**
	 * Same order as AcId: easy, normal, hard, one, two, fire, star.
	 */
	public static final int[] gpg_ac_dat = {R.string.achievement_easy_clear,R.string.achievement_normal_clear,R.string.achievement_hard_clear,R.string.achievement_one_clear,R.string.achievement_two_clear,R.string.achievement_fire_clear,R.string.achievement_star_clear};
    /**
     * Same order as LdId, starting with the total board, so index 0 is leaderboard_total.
     */
    public static final int[] gpg_ld_dat = {R.string.leaderboard_total,R.string.leaderboard_easy,R.string.leaderboard_normal,R.string.leaderboard_hard,R.string.leaderboard_one,R.string.leaderboard_two,R.string.leaderboard_fire,R.string.leaderboard_star};

	/**
	 * Every helper casts the Game to GLGame, so a Game of any other class throws
	 * ClassCastException.
	 */
	public static void signIn(Game g){ ((GLGame) g).ggsSignIn(); }
	public static void signOut(Game g){ ((GLGame) g).ggsSignOut(); }
	public static boolean isSign(Game g){ return ((GLGame) g).ggsIsSign(); }
	public static void sendScore(Game g,LdId ld_id,int score){
		((GLGame) g).ggsSendScore(gpg_ld_dat[ld_id.ordinal()], score);
	}
	public static void getAchieve(Game g,AcId ac_id){
		((GLGame) g).ggsGetAchieve(gpg_ac_dat[ac_id.ordinal()]);
	}
	public static void showLeaderboard(Game g){ ((GLGame) g).ggsShowLeaderboard(); }
	public static void showLeaderboard(Game g,LdId ld_id){ ((GLGame) g).ggsShowLeaderboard(gpg_ld_dat[ld_id.ordinal()]); }
	public static void showAchievements(Game g){ ((GLGame) g).ggsShowAchievements(); }

	public static void reSignChk(Game g){
		//自動サインイン
		if(Settings.getOther(Settings.OTHERD_GCENTER)>0){
			RKLib.Log("auto sign in");
			signIn(g);
		}
	}

	public static void refresh(Game g){
		if(Settings.getOther(Settings.OTHERD_GCENTER) == 0){
			Settings.setOther(Settings.OTHERD_GCENTER, 1);
			//アチーブメントをもう一度
			int clr = Settings.getOther(Settings.OTHERD_CLEAR);
			// The checks add up: clr 2 sends easy_clear and normal_clear, and clr 0 sends nothing.
			if(clr>=1) getAchieve(g, AcId.easy_clear);
			if(clr>=2) getAchieve(g, AcId.normal_clear);
			if(clr>=3) getAchieve(g, AcId.hard_clear);
			//スコア登録（ステージごと）
			pushScore(g, LdId.easy_score, Settings.getScore(gDat.GMODE_EASY,0));
			pushScore(g, LdId.normal_score, Settings.getScore(gDat.GMODE_NORMAL,0));
			pushScore(g, LdId.hard_score, Settings.getScore(gDat.GMODE_HARD,0));
			pushScore(g, LdId.star_score, Settings.getScore(gDat.GMODE_STAR,0));
			pushScore(g, LdId.one_score, Settings.getScore(gDat.GMODE_ONE,0));
			pushScore(g, LdId.two_score, Settings.getScore(gDat.GMODE_TWO,0));
			pushScore(g, LdId.fire_score, Settings.getScore(gDat.GMODE_FIRE,0));
			//総合スコア登録
			int scall = 0;
			// Sums the mode scores at indices 0 to 6 and leaves out negative values. For example,
			// 100, -1 and 50 give a total of 150.
			for(int i=0;i<=6;i++){
				if(Settings.getScore(i, 0) >= 0)
				scall += Settings.getScore(i, 0);
			}
			pushScore(g, LdId.total_score, scall);
			// Stores the flag set above together with the rest of the settings.
			Settings.save();
		}

	}

	public static void pushScore(Game g,LdId ldid,int sc){
		// Negative scores are dropped and nothing is sent for them.
		if(sc>=0){
			sendScore(g, ldid, sc);
		}
	}


}

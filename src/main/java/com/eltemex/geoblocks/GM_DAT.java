/*
 * Holds the state of one game: 64 block slots for an 8 by 8 board, a work array of the same size,
 * and the score, chain, level and timer values. The constructor resets all of it and takes the
 * time limit and the level cap from the mode.
 */
package com.eltemex.geoblocks;

//ゲーム進行状況
public class GM_DAT {
	public int mode,tpno,nsele;//モード,タイトル選択No,ネクスト選択
	public BLK_DAT[] blk = new BLK_DAT[64];//ブロック状況
	public int[] chkb= new int[64];//作業用
	public int gstate;//デバッグ用
	public int gmclear;//0:プレイ中 1:クリア 2:ミス
	public int misctt[]= new int[8];//作業用
	public int waitc;//ウエイト
	public int gmlv,gmlvmax;//ゲームレベル,レベル最大
	public int blkctt,score,pscore;//ブロック数,スコア,表示スコア
	public int chain,maxchain;//チェイン数,MAXチェイン
	public int gmtime,gmtmax;//ゲーム時間,ゲーム時間MAX
	public boolean stopf,nomoremov,gendflg,misclr;//ストップ,もう動けない,ブロック発生,ミスチェック
	public int misnum,miscol;//ミス処理用
	
	public GM_DAT(int mode) {
		this.mode=mode;
		waitc=0;
		for(int i=0;i<64;i++) blk[i]=new BLK_DAT();
		SetChkbInit();
		gstate=0;tpno=-1;nsele=-1;blkctt=0;gmlv=1;gmlvmax=9;gmclear=0;chain=0;maxchain=0;score=0;pscore=0;
		stopf=false;nomoremov=false;gendflg=false;misclr=false;
		// misnum starts at gmlv+3-1, which is 3 for the starting level 1.
		misnum=gmlv+3-1;miscol=0;for(int i=0;i<8;i++) misctt[i]=0;

		//モードごとのゲーム時間とレベル最大
		switch(mode) {
		case gDat.GMODE_EASY: gmtmax=GameScreen.GMTIME_ONE*120;gmlvmax=5;break;
		case gDat.GMODE_NORMAL: gmtmax=GameScreen.GMTIME_ONE*120;gmlvmax=7;break;
		case gDat.GMODE_HARD: gmtmax=GameScreen.GMTIME_ONE*120;gmlvmax=9;break;
		case gDat.GMODE_STAR: gmtmax=GameScreen.GMTIME_ONE*120;gmlvmax=3;break;
		case gDat.GMODE_ONE: gmtmax=GameScreen.GMTIME_ONE*60;gmlvmax=1;break;
		case gDat.GMODE_TWO: gmtmax=GameScreen.GMTIME_ONE*60;gmlvmax=2;break;
		case gDat.GMODE_FIRE: gmtmax=GameScreen.GMTIME_ONE*3;gmlvmax=1;break;		
		}
		// A mode not matched above keeps gmtmax at 0 and gmlvmax at the 9 set earlier, so gmtime
		// also starts at 0.
		gmtime=gmtmax;//ゲーム時間MAX
	}	
	
	public void SetChkbInit() {
		for(int i=0;i<8*8;i++) {
			chkb[i]=0;
		}
	}
}

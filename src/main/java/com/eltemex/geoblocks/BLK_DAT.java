package com.eltemex.geoblocks;

public class BLK_DAT {
	public int no;//ブロック絵柄No
	public int flg;//ブロック状態
	public int exf;//消滅時効果
	public int mvf;//移動方向
	public int mvc;//移動カウンタ
	public int mvx,mvy;//座標
	
	/**
	 * Center x of cell no on an 8-wide grid of 40-pixel cells; no=9 is column 1, giving
	 * 160+40+20-160=60.
	 */
	static public int BP_X(int no) {//基本座標
		return 160+(no%8)*40+40/2-160;
	}
	static public int BP_Y(int no) {//基本座標
		// no=9 is row 1, giving 240+40+20-160-4=136.
		return 240+(no/8)*40+40/2-160-4;
	}

	public BLK_DAT() {
		init();
	}
	public void init() {
		no=-1;//ブロック絵柄No
		flg=0;//ブロック状態
		exf=0;//消滅時効果
		mvf=0;//移動方向
		mvc=0;//移動カウンタ
		mvx=0;mvy=0;//座標
	}
	public void New(int setno,int y) {
		this.init();
		no=setno;//ブロック絵柄No
		flg=1;//ブロック状態
		mvf=9;
		mvy=y;
	}
	public void Fall(int y) {
		flg=2;//ブロック状態
		mvf=9;
		mvx=0;mvy=y;
	}
	public void Out() {
		flg=9;//ブロック状態
		mvf=10;
		mvx=0;mvy=0;
	}
	public void SetEx(int f) {
		flg=f;//ブロック状態
		mvf=0;
		mvx=0;mvy=0;
		mvc=30;
	}
	public void Mvf(int f,boolean sub) {
		flg=5;//ブロック状態
		mvf=f;
		if(f==3||f==7) mvx=40;
		if(f==4||f==8) mvx=-40;
		if(f==1||f==5) mvy=40;
		if(f==2||f==6) mvy=-40;
		mvc=5;			
	}
	public void Del(int ex) {
		flg=6;//ブロック状態
		mvc=60;
		exf=ex;
	}
	public void Hint() {
		flg=4;//ブロック状態
		mvc=60;
	}
}

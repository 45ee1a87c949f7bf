/*
 * Serves as the abstract base for GL screens. The constructor creates the FPS pacer, the camera
 * and the sprite batcher, and registers the batcher with RKGraphic. update polls input, then, only
 * while RKLib.FadeCheck(0) holds, either counts down the wait set by waitSet or calls the subclass
 * updateEx. present clears the screen, sets up blending, lets renderEx draw, flushes the batcher
 * and overlays the fade. It then paces the frame and calls gDat.chgState once FadeCheck(4) holds.
 * The touch helpers read the input state and convert positions through the camera.
 */
package lib.eltemex;

import android.view.MotionEvent;

import ralvira.framework.Game;
import ralvira.framework.gl.Camera2D;
import ralvira.framework.gl.SpriteBatcher;
import ralvira.framework.impl.GLScreen;

import com.eltemex.geoblocks.gDat;

import javax.microedition.khronos.opengles.GL10;

/*-----------------------------------------------------------------------------
 * ゲームステイトクラス
 -----------------------------------------------------------------------------*/

public abstract class RKGameState extends GLScreen {
	protected Camera2D guiCam;
	protected SpriteBatcher batcher;
	private RKFps rfps;
	private int wait=0;// ウェイトカウンタ

	public RKGameState(Game game) {
		super(game);
		init_st(256);
	}
	
	public RKGameState(Game game,int sprnum) {
		super(game);
		init_st(sprnum);
	}
	
	/**
	 * On small displays, sizes are scaled so the height becomes 960. With an 800x480 screen, asp
	 * is 2, which gives a 1600x960 camera, mvw 800 and mvh 480.
	 */
	private void init_st(int sprnum){
		rfps	= new RKFps();													//FPSクラスの作成
		RKLib.setGrpic(glGraphics.getWidth(),glGraphics.getHeight());			//ピクセル調整
		int cw = glGraphics.getWidth(), ch = glGraphics.getHeight(), mvw = 0, mvh = 0;
		//小さい解像度用の調整
		if(RKLib.smalldisp){
			float asp = 960 / (float)ch;
			cw = (int)(cw * asp); ch = (int)(ch * asp);
			mvw = cw - glGraphics.getWidth();
			mvh = ch - glGraphics.getHeight();
		}
		guiCam 			= new Camera2D(glGraphics, cw, ch, mvw,mvh);
		batcher 		= new SpriteBatcher(glGraphics, sprnum);				//バッチャ（画像表示クラス）の作成
		// RKGraphic keeps one static batcher, so the screen built most recently receives every
		// drawSprite call.
		RKGraphic.batchSet(batcher);
	}

	@Override
	public void update(float deltaTime) {
		game.getInput().getKeyEvents();
		game.getInput().touchLoop();
		// A wait of 3 skips three updates before updateEx runs again. Nothing advances while a
		// fade is in progress.
		if(RKLib.FadeCheck(0)){
			if(wait>0) wait--;
			else
				updateEx();
		}
	}

	abstract public void updateEx();//更新継承用
	
	@Override
	public void present(float deltaTime) {
		GL10 gl 	= glGraphics.getGL();
		gl.glClearColor(RKLib.gcolor.r, RKLib.gcolor.g, RKLib.gcolor.b, RKLib.gcolor.a);	//バックカラーの指定
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		guiCam.setViewportAndMatrices();												//座標系の呼び出し
		gl.glEnable(GL10.GL_TEXTURE_2D);												//テクスチャ有効
		gl.glEnable(GL10.GL_BLEND);														//α値有効
		// Source colour at full weight assumes premultiplied alpha, which the RKGraphic vertex
		// builders supply by multiplying r, g and b by a.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);						//アルファブレンディング
		renderEx(gl);																	//表示（継承側）
		// Flushes the batched sprites before the fade overlay so the overlay covers them.
		batcher.finalBatch();															//画像共通の描画
		//フェードアウト
		if(!RKLib.FadeCheck(0)){
			float a=RKLib.FadeLoop(); 
			// The rectangle starts at minus half the screen and is twice the screen size, so it
			// spans the whole view with margin.
			RKGraphic.drawRect(gl, new CRect(-glGraphics.getWidth()/2, -glGraphics.getHeight()/2, glGraphics.getWidth()*2, glGraphics.getHeight()*2), new CColor(RKLib.gcolor,1.0f-a));
		}
		gl.glDisable(GL10.GL_BLEND);												//アルファ解除
		rfps.waitFPS();																//待機処理（FPS調整）
		// Runs after frame pacing, so the state switch happens at the end of a fully drawn frame.
		if(RKLib.FadeCheck(4))gDat.chgState(game);//フェード完了後の遷移
	}

	abstract public void renderEx(GL10 gl);//表示継承用
	
	@Override public void pause() {}
	@Override public void resume() {}
	@Override public void dispose() {}
	@Override public void backpush() {}	//後退キー
	@Override public void menupush() {}	//メニューキー
	
	public void waitSet(int t){wait=t;}//ウェイトセット
	
	private CPoint tpChange(CPoint ts){
		// Changes the point returned by getTouchPos in place rather than copying it.
		guiCam.touchToWorld(ts);//ワールド座標系に変換（上下画面対応済み）
		return ts;
	}
	public CPoint tpget(int touchid){						//touchID の座標を返す
		CPoint ts = tpChange(game.getInput().getTouchPos(touchid));
		// Converts to halved layout coordinates, with y flipped and the vertical margin
		// (mheight-gheight)/2 removed. With mheight and gheight both 960, a world y of 960 gives
		// 0.
		return new CPoint(ts.x/2, (RKLib.mheight - ts.y - ( (RKLib.mheight-RKLib.gheight)/2 ) )/2);
	}
	public boolean touchDown(int touchid){					//タッチダウン
		// Touch flags: ACTION_DOWN just pressed, ACTION_MOVE held, ACTION_UP just released, -1 not
		// touched.
		return(game.getInput().getTouchFlg(touchid) == MotionEvent.ACTION_DOWN);
	}
	public boolean touchOn(int touchid){						//タッチした瞬間、または押しっぱなし
		return((game.getInput().getTouchFlg(touchid) == MotionEvent.ACTION_DOWN) || 
			   (game.getInput().getTouchFlg(touchid) == MotionEvent.ACTION_MOVE) ); 
	}
	public boolean touchUp(int touchid){						//タッチを離した瞬間
		return(game.getInput().getTouchFlg(touchid) == MotionEvent.ACTION_UP);
	}
	public boolean touchNone(int touchid){					//タッチしていない状態
		return(game.getInput().getTouchFlg(touchid) == -1);
	}
	public boolean touchCheck(int touchid, CRect rect){		//タッチの範囲チェック
		CPoint ts = tpChange(game.getInput().getTouchPos(touchid));
		// Uses raw world coordinates, not the halved tpget values. rect.y is the top edge and the
		// box extends down to y-h; the lower and left bounds are inclusive and the upper and right
		// bounds are exclusive.
		return( (rect.x<=ts.x) && (ts.x<rect.x + rect.w) ) &&
				( (rect.y - rect.h<=ts.y) && (ts.y<rect.y) );
	}
	public int touchCount(){return game.getInput().getTouchCount();}//押されているタッチの個数
	
	public CPoint tpget(){return tpget(0);}	//タッチ座標を返す
	public boolean touchDown(){return touchDown(0);}
	public boolean touchOn(){return touchOn(0);}
	public boolean touchUp(){return touchUp(0);}
	public boolean touchNone(){return touchNone(0);}
	public boolean touchCheck(CRect rect){return touchCheck(0,rect);}
	

}

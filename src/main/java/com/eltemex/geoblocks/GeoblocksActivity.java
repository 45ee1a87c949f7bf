/*
 * Hosts the game: it loads saved settings once, sets up graphics and game data each time the GL
 * surface is created, and starts on the loading screen. firstTimeCreate separates the first
 * surface creation, which loads assets from scratch, from later ones that only reload them. The
 * activity also routes the back key by game state, offers a menu item that opens RKLib.url, pauses
 * and resumes music with the activity, and shows or hides a group of icon ads when screens ask for
 * it.
 */
package com.eltemex.geoblocks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ralvira.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

import lib.eltemex.RKGameActivity;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

public class GeoblocksActivity extends RKGameActivity {
	SharedPreferences spref;
	/**
	 * Cleared once settings have been loaded, so they load at most once for each activity
	 * instance.
	 */
	boolean firstTimeSettings=true;
	boolean firstTimeCreate = true;

	//アドマモアイコン広告関連
	Handler handler = new Handler();
	private final static String _MEDIA_CODE = "YOUR_MEDIA_CODE";
	//ここにメディアコードを入力
	private IconLoader<Integer> iconAdLoader = null;
	/**
	 * icad_flg is the wanted visibility; icad_run is set while a visibility change is queued for
	 * the UI thread.
	 */
	private boolean icad_flg=false,icad_run=false;//広告のオンオフ
	private ViewGroup ic_viewg;//広告のビューグループ

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//アドマモ・アイコン広告用読み込み
		setUpIconLoader();
	}
	
	public void iconAdViewChg(boolean flg) {
		//アイコン広告を出す場合に呼ぶ。
		if(icad_flg==flg) return;//状況が変わらない場合、何もしない
		icad_flg=flg;
		// A call made while a change is pending only records the new icad_flg; the posted runnable
		// reads icad_flg when it runs, so the view takes the latest value.
		if(icad_run) return;//処理中の場合、何もしない
		icad_run=true;
		
		if(flg) iconAdLoader.startLoading();
		if(!flg) iconAdLoader.stopLoading();
		
		//広告出し消し処理
		new Thread(new Runnable() {
			public void run() {
				
				// The view change is posted to the handler, which was created with the activity on
				// its thread, because Android views may only be changed from the UI thread.
				handler.post(new Runnable() {
					public void run() {
						ic_viewg.setVisibility(icad_flg?View.VISIBLE:View.INVISIBLE);
						icad_run=false;
						}
				});
			}
		}).start();

		
	}

	protected void setUpIconLoader() {
		//アドマモ・アイコン広告用読み込み
		if(iconAdLoader!=null) return;
		RKLib.Log("set up start");
		try {
			iconAdLoader = new IconLoader<Integer>(_MEDIA_CODE,this);
			ic_viewg=findViewById(R.id.iconCellLayout1);
			int c = ic_viewg.getChildCount();
			for (int i = 0; i < c; i++) {
				View v = ic_viewg.getChildAt(i);
				// Only IconCell children are registered with the loader and given white titles;
				// other views in the group are left unchanged.
				if (v instanceof IconCell) {
					((IconCell)v).setTitleColor(Color.WHITE);
					((IconCell)v).addToIconLoader(iconAdLoader);
				}
			}
			// The group stays hidden until iconAdViewChg(true) is called.
			ic_viewg.setVisibility(View.INVISIBLE);
			iconAdLoader.setRefreshInterval(15);
			RKLib.Log("set up ok");
		}catch(Exception e) {
			RKLib.Log("set up error");
			e.printStackTrace();
		}

	}	

	@Override
	public Screen getStartScreen() {
		// Loading settings here clears firstTimeSettings, so onSurfaceCreated does not load them
		// again.
		if(firstTimeCreate) {
			firstTimeSettings=false;
			spref =  getSharedPreferences("gamedat", MODE_PRIVATE);		
			Settings.initload(this,spref);
		}
		
		return new FirstLoadScreen(this);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		RKLib.PackageSet(getPackageName(),isDebuggable());
		RKGraphic.Init();
		gDat.init();

		if(firstTimeCreate) {
			if(firstTimeSettings) {
				firstTimeSettings=false;
				spref =  getSharedPreferences("gamedat", MODE_PRIVATE);		
				Settings.initload(this,spref);
			}
			// The full asset load happens only on the first surface creation; later creations call
			// Assets.reload instead.
			Assets.f_load(this);
			firstTimeCreate = false;
			gPlayg.reSignChk(this);
		} else {
			Assets.reload();
		}
	}

	@Override
	public void backPush() {//バックボタン
		if(!firstTimeCreate) {
			screen.backpush();
			// The main menu closes the activity. The score and option screens return to the main
			// menu, and the option screen saves settings first. Other states ignore back.
			switch (gDat.now_state) {
				case gDat.GMSTATE_MAINMENU:
					finish();
					break;
				case gDat.GMSTATE_SCORE:
					gDat.pushState(gDat.GMSTATE_MAINMENU);
					break;
				case gDat.GMSTATE_OPTION:
					Settings.save();
					gDat.pushState(gDat.GMSTATE_MAINMENU);
					break;
				default:
					break;
			}
		}
	}	

	//オプションメニュー
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();

		menu.add(0, 1, 1, "More apps.");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean kirokuFlg;

		// 選択されたメニューを判定
		switch(item.getItemId()) {
		case 1:
			Intent intent = new Intent(Intent.ACTION_VIEW, RKLib.url);
			startActivity(intent);
			kirokuFlg=false;
			break;
		default:
			kirokuFlg=true;
			break;
		}
		return kirokuFlg;
	}

	//debuggable or not
	private boolean isDebuggable(){
		boolean debuggable = false;

		PackageManager pm = getPackageManager();
		try{
			ApplicationInfo appinfo = pm.getApplicationInfo(getPackageName(), 0);
			debuggable =(0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		}catch(PackageManager.NameNotFoundException e){
			/*debuggable variable will remain false*/
		}

		return debuggable;
	}

	@Override
	public void onPause() {
		Assets.pauseMusic();
		// The loader is stopped on pause, and restarted on resume, only when the ads are meant to
		// be visible.
		if(iconAdLoader!=null&&icad_flg) iconAdLoader.stopLoading();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Assets.resumeMusic();
		if(iconAdLoader!=null&&icad_flg) iconAdLoader.startLoading();
	}	
	
}

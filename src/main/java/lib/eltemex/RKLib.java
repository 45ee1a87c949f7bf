/*
 * Static helpers that every screen shares: sizes, logging, integer helpers, a frame-counted fade,
 * a row of other-app icons read from assets, a logo button and a share sheet. All state is static,
 * so it outlives screen changes, and the fade and icon state advance only through calls the
 * screens make. Every outward link goes through openUi, which hands startActivity to the UI thread
 * so that the render thread can make these calls.
 */
package lib.eltemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ralvira.framework.gl.Texture;
import ralvira.framework.gl.TextureRegion;
import ralvira.framework.impl.GLGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*-----------------------------------------------------------------------------
 * 共通ライブラリ（画面サイズ、フェード、数値、他アプリ、共有）
 -----------------------------------------------------------------------------*/

public class RKLib {
	// The 320x480 layout at twice scale (CPoint.center).
	public static final int gwidth = 640;
	public static final int gheight = 960;
	public static int mwidth = gwidth;
	public static int mheight = gheight;
	public static boolean smalldisp = false;	//gheight より低い画面

	public static final int gfps = 60;
	public static CColor gcolor = new CColor(0, 0, 0, 1);	//背景とフェードの色
	public static boolean debug_flg = false;
	public static final Uri url = Uri.parse("http://app.example/app/?info=list&type=and");

	private static final Random rnd = new Random();

	/**
	 * smalldisp compares against the 960-unit layout height: a height of 854 gives true, and 1280
	 * gives false.
	 */
	public static void setGrpic(int w, int h) {
		mwidth = w;
		mheight = h;
		smalldisp = (h < gheight);
	}

	public static void Log(String msg) {
		android.util.Log.d("geoblocks", msg);
	}

	public static void PackageSet(String packageName, boolean debuggable) {
		debug_flg = debuggable;
		Log("package " + packageName + " debug:" + debuggable);
	}

	//数値
	public static int rand(int n) {	//0～n-1
		return rnd.nextInt(n);
	}

	public static int abs(int n) {
		return (n < 0) ? -n : n;
	}

	public static int mark(int n) {	//符号
		return (n > 0) ? 1 : (n < 0) ? -1 : 0;
	}

	public static int KetaGet(int n) {	//桁数（0 は 1 桁）
		int k = 1;
		// Divides by ten until one digit is left: 1234 goes to 123, 12, 1 for k = 4. A negative n
		// skips the loop and counts as one digit.
		while (n >= 10) {
			n /= 10;
			k++;
		}
		return k;
	}

	/**
	 * The shown score moves an eighth of the way to the score each frame, at least one, and
	 * never past it.
	 */
	public static int PlusScore(int score, int shown) {
		if (shown >= score) return score;
		// Example: score 100 and shown 20 give a step of 10, so 30 is shown next; from 95 the step
		// 5/8 truncates to 0 and is raised to 1, reaching 100 in five frames.
		int step = (score - shown) / 8;
		if (step < 1) step = 1;
		return shown + step;
	}

	//フェード 0:なし 1:フェードアウト 4:暗転（遷移待ち） 2:フェードイン
	private static final int FADE_TIME = 16;
	private static int fade_st = 0;
	private static int fade_ctt = 0;

	/**
	 * Starts a fade-out; the rest of the cycle, dark and then fade-in, advances only through
	 * FadeLoop.
	 */
	public static void FadeInit() {
		fade_st = 1;
		fade_ctt = 0;
	}

	public static void FadeNo() {
		fade_st = 0;
		fade_ctt = 0;
	}

	/**
	 * State 4 lasts exactly one FadeLoop call, so a screen that checks for it sees one fully dark
	 * frame.
	 */
	public static boolean FadeCheck(int st) {
		return fade_st == st;
	}

	/**
	 * Steps the fade once and returns how visible the screen is, 0 to 1.
	 */
	public static float FadeLoop() {
		switch (fade_st) {
		case 1:
			// With FADE_TIME 16 the first call returns 15/16 and the fifteenth 1/16; the sixteenth
			// switches to state 4 and returns 0.
			if (++fade_ctt < FADE_TIME) return 1.0f - (float) fade_ctt / FADE_TIME;
			fade_st = 4;
			return 0;
		case 4:
			// Resets the counter so the fade-in starts from zero on the next call; a whole cycle
			// takes 16 + 1 + 16 = 33 calls.
			fade_st = 2;
			fade_ctt = 0;
			return 0;
		case 2:
			if (++fade_ctt < FADE_TIME) return (float) fade_ctt / FADE_TIME;
			fade_st = 0;
			return 1;
		}
		return 1;
	}

	//他アプリ（一覧は assets/rkapp.txt、アイコンは rkapp.png に横並び）
	private static final int RKAPP_SIZE = 80;
	private static Texture rkapp_tex;
	private static List<String> rkapp_url = new ArrayList<String>();
	/**
	 * One layout point per icon shown. Entries stay null until rkAppSetPos sets them, and rkAppPic
	 * and rkAppTouch read every entry, so each index must be set first.
	 */
	private static CPoint[] rkapp_pos = new CPoint[0];
	private static int rkapp_sel = -1;

	public static void rkAppLoad(GLGame game) {
		// Texture uploads at once, so this needs the GL context current on the calling thread.
		rkapp_tex = new Texture(game, "rkapp.png");
		rkapp_url.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(game.getFileIO().readAsset("rkapp.txt")));
			String line;
			while ((line = in.readLine()) != null) {
				// One URL per non-blank line, trimmed; a read error keeps the lines read so far
				// and is only logged.
				if (line.trim().length() > 0) rkapp_url.add(line.trim());
			}
			in.close();
		} catch (IOException e) {
			Log("rkapp list error");
		}
	}

	public static void rkAppReload() {
		rkapp_tex.reload();
	}

	public static void rkAppInit(int n) {
		// The icon count is capped at the number of URLs: asking for 4 with 3 URLs gives 3 slots.
		rkapp_pos = new CPoint[Math.min(n, rkapp_url.size())];
		rkapp_sel = -1;
	}

	public static void rkAppSetPos(int i, CPoint pos) {
		if (i < rkapp_pos.length) rkapp_pos[i] = pos;
	}

	public static void rkAppPic() {
		for (int i = 0; i < rkapp_pos.length; i++) {
			// Icon i is the 80-pixel square starting at x = i * 80 in the strip, for example x 160
			// for the third icon.
			RKGraphic.drawSprite(new TextureRegion(rkapp_tex, i * RKAPP_SIZE, 0, RKAPP_SIZE, RKAPP_SIZE), CPoint.center(rkapp_pos[i]));
		}
	}

	public static boolean rkAppTouch(RKGameState state) {
		for (int i = 0; i < rkapp_pos.length; i++) {
			CPoint p = rkapp_pos[i];
			// The touch area is a 40-unit square around the point in layout units: a point at
			// (100, 200) spans x 80 to 120 and y 180 to 220.
			if (state.touchCheck(CRect.center(p.x - RKAPP_SIZE / 4, p.y - RKAPP_SIZE / 4, RKAPP_SIZE / 2, RKAPP_SIZE / 2))) {
				rkapp_sel = i;
				return true;
			}
		}
		return false;
	}

	public static void rkAppUrlPush(GLGame game) {
		if (rkapp_sel >= 0) openUi(game, new Intent(Intent.ACTION_VIEW, Uri.parse(rkapp_url.get(rkapp_sel))));
	}

	//ロゴボタン
	private static Texture server_tex;

	public static void serverRKLoad(GLGame game) {
		server_tex = new Texture(game, "rkserver.png");
	}

	public static void serverRKReload() {
		server_tex.reload();
	}

	public static void serverRKPic(CPoint pos) {
		RKGraphic.drawSprite(new TextureRegion(server_tex, 0, 0, server_tex.width, server_tex.height), CPoint.center(pos));
	}

	public static void serverRKPush(GLGame game) {
		openUi(game, new Intent(Intent.ACTION_VIEW, url));
	}

	//共有
	public static void sharePush(GLGame game, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The send intent is wrapped in a chooser, so the started intent carries it as
		// EXTRA_INTENT, which GameHost.report unwraps.
		openUi(game, Intent.createChooser(intent, null));
	}

	private static void openUi(final Activity act, final Intent intent) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.startActivity(intent);
			}
		});
	}
}

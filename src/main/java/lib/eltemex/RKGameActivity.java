/*
 * Base activity for a GL game: a Back key-down goes to the subclass's backPush and is reported
 * handled, while every other key falls through to GLGame.
 */
package lib.eltemex;

import android.view.KeyEvent;

import ralvira.framework.impl.GLGame;

/*-----------------------------------------------------------------------------
 * ゲームアクティビティ（後退キーは backPush へ）
 -----------------------------------------------------------------------------*/

public abstract class RKGameActivity extends GLGame {

	public abstract void backPush();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPush();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Declares the input services a game polls: touch position and flag per pointer, the touch count,
 * key state, the three accelerometer axes, and lists of buffered key and touch events.
 */
package ralvira.framework;

import java.util.List;

import lib.eltemex.CPoint;

public interface Input {
	
	public static class GKeyEvent {
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;
		
		/**
		 * One of KEY_DOWN or KEY_UP.
		 */
		public int type;
		public int keyCode;
		public char keyChar;
	}
	
	public static class GTouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;
		
		/**
		 * One of TOUCH_DOWN, TOUCH_UP or TOUCH_DRAGGED.
		 */
		public int type;
		public int x, y;
		public int pointer;
	}
	
	public void touchLoop();
	public CPoint getTouchPos(int pointer);
	public int getTouchFlg(int pointer);
	public int getTouchCount();
	public boolean isKeyPressed(int keyCode);
	public float getAccelX();
	public float getAccelY();
	public float getAccelZ();
	public List<GKeyEvent> getKeyEvents();
	public List<GTouchEvent> getTouchEvents();
}

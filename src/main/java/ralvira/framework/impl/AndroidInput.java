/*
 * onKey runs on the UI thread and appends pooled events to keyEventsBuffer. getKeyEvents, under
 * the same lock, returns the last call's events to the pool and swaps the buffer in, so each event
 * is seen by exactly one call. Held keys live in a flag array, the accelerometer in three fields
 * that the sensor callback overwrites, and every touch call goes straight to the handler.
 */
package ralvira.framework.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;

import ralvira.framework.Input;
import ralvira.framework.Pool;
import ralvira.framework.Pool.PoolObjectFactory;

import java.util.ArrayList;
import java.util.List;

import lib.eltemex.CPoint;

/**
 * Touches come from MultiTouchHandler, keys from the view, the accelerometer from the sensor.
 * Keys are only watched, never consumed, so Back still reaches the activity.
 */
public class AndroidInput implements Input, View.OnKeyListener, SensorEventListener {
	MultiTouchHandler touchHandler;
	/**
	 * Indexed by key code; onKey only ever sets codes 1 to 126.
	 */
	boolean[] pressedKeys = new boolean[128];
	Pool<GKeyEvent> keyEventPool;
	List<GKeyEvent> keyEvents = new ArrayList<GKeyEvent>();
	List<GKeyEvent> keyEventsBuffer = new ArrayList<GKeyEvent>();
	float accelX, accelY, accelZ;

	public AndroidInput(Context context, View view, float scaleX, float scaleY) {
		touchHandler = new MultiTouchHandler(view, scaleX, scaleY);

		keyEventPool = new Pool<GKeyEvent>(new PoolObjectFactory<GKeyEvent>() {
			@Override
			public GKeyEvent createObject() {
				return new GKeyEvent();
			}
		}, 100);
		// The view must hold focus, even in touch mode, for its key listener to receive keys.
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer, all three readings stay at 0.
		if (accelerometer != null)
			manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Packed repeat or character events are skipped and still not consumed.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return false;

		// getKeyEvents takes the same lock, because the buffer and the unsynchronized pool are
		// shared between the two callers.
		synchronized (this) {
			GKeyEvent keyEvent = keyEventPool.newObject();
			keyEvent.keyCode = keyCode;
			keyEvent.keyChar = (char) event.getUnicodeChar();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				keyEvent.type = GKeyEvent.KEY_DOWN;
				// Codes outside 1 to 126 are still queued as events but not tracked as held.
				if (keyCode > 0 && keyCode < 127)
					pressedKeys[keyCode] = true;
			} else {
				keyEvent.type = GKeyEvent.KEY_UP;
				if (keyCode > 0 && keyCode < 127)
					pressedKeys[keyCode] = false;
			}
			keyEventsBuffer.add(keyEvent);
		}
		return false;
	}

	@Override
	public boolean isKeyPressed(int keyCode) {
		if (keyCode < 0 || keyCode > 127)
			return false;
		return pressedKeys[keyCode];
	}

	/**
	 * The returned list is refilled on the next call, so callers must not keep it.
	 */
	@Override
	public List<GKeyEvent> getKeyEvents() {
		synchronized (this) {
			int len = keyEvents.size();
			// Events handed out by the previous call go back to the pool here, so a kept list
			// would change under the caller.
			for (int i = 0; i < len; i++)
				keyEventPool.free(keyEvents.get(i));
			keyEvents.clear();
			keyEvents.addAll(keyEventsBuffer);
			keyEventsBuffer.clear();
			return keyEvents;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		accelX = event.values[0];
		accelY = event.values[1];
		accelZ = event.values[2];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public float getAccelX() {
		return accelX;
	}

	@Override
	public float getAccelY() {
		return accelY;
	}

	@Override
	public float getAccelZ() {
		return accelZ;
	}

	/**
	 * All touch state lives in the handler; these methods only forward to it.
	 */
	@Override
	public void touchLoop() {
		touchHandler.touchLoop();
	}

	@Override
	public CPoint getTouchPos(int pointer) {
		return touchHandler.getTouchPos(pointer);
	}

	@Override
	public int getTouchFlg(int pointer) {
		return touchHandler.getTouchFlg(pointer);
	}

	@Override
	public int getTouchCount() {
		return touchHandler.getTouchCount();
	}

	@Override
	public List<GTouchEvent> getTouchEvents() {
		return touchHandler.getTouchEvents();
	}
}

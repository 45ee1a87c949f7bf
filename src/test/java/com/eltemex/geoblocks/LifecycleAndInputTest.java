/*
 * Drives the game through GameHost with a fake accelerometer registered first, so that
 * AndroidInput finds one and the sensor test can feed it. The tests cover pause and resume keeping
 * the running game while every texture is loaded again, Back finishing the activity, multi-touch
 * slots across frames, keys reaching both Input and the activity, and the three accelerometer
 * axes.
 */
package com.eltemex.geoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import ralvira.framework.Input;
import ralvira.framework.Input.GTouchEvent;

@RunWith(RobolectricTestRunner.class)
public class LifecycleAndInputTest {
	GameHost host;
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

	@Before
	public void start() {
		// This must come before start, because AndroidInput looks the accelerometer up once, in
		// its constructor.
		shadowOf(sensors).addSensor(accelerometer);
		host = new GameHost().start();
		host.frames(60);
	}

	@Test
	public void pauseAndResumeKeepTheGameAndReloadEveryTexture() {
		// The tap leads into a GameScreen, as the cast below requires, and 150 frames let it
		// start.
		host.tap(88, 212);
		host.frames(150);
		GameScreen game = (GameScreen) host.activity.getCurrentScreen();
		// A marker score that shows the same game object survives the pause.
		game.gm.score = 4321;
		host.pause();
		// Counted after the pause, so only textures made on resume add to the difference.
		int textures = host.textures;
		// These frames draw nothing while paused; only posted work runs.
		host.frames(10);
		host.resume();
		host.frames(2);
		assertEquals(7, host.textures - textures);	// blocks, title, logo, achievements, leaderboard, apps, logo button
		assertSame(game, host.activity.getCurrentScreen());
		assertEquals(4321, game.gm.score);
		assertEquals(GameScreen.ST_NORMAL, game.gm.gstate);
	}

	@Test
	public void finishingDisposesTheScreenOnTheRenderThread() {
		// Back on the opening screen finishes the activity, and GameHost then pauses, stops and
		// destroys it.
		host.back();
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("geoblocks")) logs.add(item.msg);
		// Both lines must appear among the geoblocks log messages; their order is not checked.
		assertTrue(logs.contains("stateChanged wait start | Finished"));
		assertTrue(logs.contains("stateChanged wait end | Idle"));
		assertTrue(host.activity.isDestroyed());
	}

	/**
	 * Builds one event with pointer ids counting up from firstId, one pointer per x, y pair; for
	 * pointer actions the caller packs the pointer index into action.
	 */
	MotionEvent fingers(int action, int firstId, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingersComeAndGo() {
		View view = host.glView();
		Input input = host.activity.getInput();
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 5, 10, 20));
		// The second finger, id 6, is pointer index 1, shifted into the action's high bits as
		// Android does for ACTION_POINTER_DOWN.
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, 10, 20, 100, 200));
		// Dispatched events only take effect when touchLoop runs.
		input.touchLoop();
		assertEquals(2, input.getTouchCount());
		// As these assertions show, flag 0 marks a touch just begun, 2 one still held, 1 one just
		// lifted and -1 an empty slot.
		assertEquals(0, input.getTouchFlg(1));
		// Positions are the event's raw pixels, not layout units.
		assertEquals(100, input.getTouchPos(1).x, 0);
		assertEquals(200, input.getTouchPos(1).y, 0);
		List<GTouchEvent> events = input.getTouchEvents();
		assertEquals(2, events.size());
		assertEquals(6, events.get(1).pointer);
		assertEquals(GTouchEvent.TOUCH_DOWN, events.get(1).type);

		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 5, 10, 20, 120, 210));
		input.touchLoop();
		assertEquals(2, input.getTouchFlg(0));
		assertEquals(120, input.getTouchPos(1).x, 0);

		// the first finger leaves: reported up for one frame, then the second moves to slot 0
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 5, 10, 20, 120, 210));
		input.touchLoop();
		assertEquals(1, input.getTouchFlg(0));
		assertEquals(2, input.getTouchFlg(1));
		// The next touchLoop removes the lifted slot and moves id 6 down to slot 0.
		input.touchLoop();
		assertEquals(1, input.getTouchCount());
		assertEquals(120, input.getTouchPos(0).x, 0);
		assertEquals(6, input.getTouchEvents().get(0).pointer);

		// The last finger lifts: one touchLoop reports it lifted, and the next leaves slot 0
		// empty.
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 6, 120, 210));
		input.touchLoop();
		input.touchLoop();
		assertEquals(0, input.getTouchCount());
		assertEquals(-1, input.getTouchFlg(0));

		// a cancelled gesture is freed on the next frame
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 5, 10, 20));
		input.touchLoop();
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_CANCEL, 5, 10, 20));
		input.touchLoop();
		assertEquals(0, input.getTouchCount());
	}

	@Test
	public void keysReachTheInputAndBackStillReachesTheActivity() {
		Input input = host.activity.getInput();
		// The key reaches AndroidInput because its listener sits on the focused GL view.
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(input.isKeyPressed(KeyEvent.KEYCODE_A));
		List<Input.GKeyEvent> keys = input.getKeyEvents();
		assertEquals(1, keys.size());
		assertEquals('a', keys.get(0).keyChar);
		assertEquals(Input.GKeyEvent.KEY_DOWN, keys.get(0).type);
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertTrue(!input.isKeyPressed(KeyEvent.KEYCODE_A));

		// onKey returns false, so Back is both recorded by Input and handled by the activity,
		// which finishes.
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys = input.getKeyEvents();
		assertEquals(KeyEvent.KEYCODE_BACK, keys.get(keys.size() - 1).keyCode);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void accelerometerGivesItsThreeAxes() {
		// The shadow manager delivers this event to the listener that AndroidInput registered.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1.5f, -9.8f, 0.25f }).build());
		Input input = host.activity.getInput();
		assertEquals(1.5f, input.getAccelX(), 0);
		assertEquals(-9.8f, input.getAccelY(), 0);
		assertEquals(0.25f, input.getAccelZ(), 0);
	}
}

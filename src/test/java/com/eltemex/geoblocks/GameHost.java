/*
 * The test thread and the render thread take turns through this object's monitor. frames raises
 * asked and waits for drawn to reach it, renderLoop draws while drawn is behind asked, and failure
 * carries a render-thread throwable back to the waiting test. The touch helpers turn layout points
 * into device pixels, and run parses a step script, printing logs, started activities and game
 * state after each step.
 */
package com.eltemex.geoblocks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.RKLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import ralvira.framework.impl.GLGraphics;

/**
 * The host's part, which Robolectric does not do: a render thread that hands GeoblocksActivity a
 * GL10 that draws nothing, calls onSurfaceCreated for each new surface and onDrawFrame each frame,
 * while the main thread runs its posted work between frames; taps, drags and Back as a player
 * gives them. It is the start (mvn test -Dtest=GameHost -Dsteps="...") and the tests' way in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	public ActivityController<GeoblocksActivity> controller;
	public GeoblocksActivity activity;
	/**
	 * Every GL call does nothing and returns 0 for int results and null otherwise; glGenTextures
	 * is counted so that tests can see textures being loaded again.
	 */
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures")) this.textures++;
				return method.getReturnType() == int.class ? 0 : null;
			});
	/**
	 * asked is the frame count requested, drawn the count finished, and textures the number of
	 * glGenTextures calls.
	 */
	int asked, drawn, textures;
	/**
	 * free lets frames run without being asked, paused stops them, busy marks a frame in progress,
	 * and newSurface asks for onSurfaceCreated before the next frame.
	 */
	boolean free, paused, busy, newSurface = true;
	Throwable failure;
	int logged;

	public GameHost start() {
		controller = Robolectric.buildActivity(GeoblocksActivity.class).setup();
		activity = controller.get();
		Thread render = new Thread(this::renderLoop, "GLThread");
		render.setDaemon(true);
		render.start();
		return this;
	}

	void renderLoop() {
		try {
			while (true) {
				synchronized (this) {
					while (!free && (paused || drawn >= asked)) wait();
					busy = true;
				}
				// Read outside the lock, but resume sets it under the lock this thread has just
				// taken, so the new value is seen.
				if (newSurface) {
					newSurface = false;
					activity.onSurfaceCreated(gl, null);
				}
				activity.onDrawFrame(gl);
				synchronized (this) {
					drawn++;
					busy = false;
					notifyAll();
				}
			}
		} catch (Throwable t) {
			synchronized (this) {
				failure = t;
				notifyAll();
			}
		}
	}

	/** Draws n frames, running the main thread's posted work after each; none while paused. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			synchronized (this) {
				// While paused, nothing is asked and n becomes 0, so the loop ends after one idle
				// of the main looper.
				if (paused) n = 0;
				else asked = drawn + 1;
				notifyAll();
				while (drawn < asked && failure == null) {
					try {
						wait();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				if (failure != null) throw new RuntimeException("render thread failed", failure);
			}
			// Runs what the render thread posted to the main looper, such as the startActivity
			// calls from RKLib.openUi.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A point of the 320x480 layout as a pixel of the GL view, through the camera RKGameState sets up. */
	MotionEvent touch(int action, float x, float y) {
		GLGraphics g = activity.getGLGraphics();
		// Example: with smalldisp set and a GL size of 360x480, asp is 2 and the view is 720x960,
		// so world points shift by 180 and 240 before being scaled to device pixels.
		float asp = RKLib.smalldisp ? 960f / g.getHeight() : 1;
		float cw = (int) (g.getWidth() * asp), ch = (int) (g.getHeight() * asp);
		CPoint w = CPoint.center(x, y);
		// The inverse of Camera2D.touchToWorld with left = -(cw - width) / 2: add the margin,
		// divide by the view size, scale to device pixels and flip y so that it grows downwards.
		float px = (w.x + (cw - g.getWidth()) / 2) / cw * g.getDeviceWidth();
		float py = (1 - (w.y + (ch - g.getHeight()) / 2) / ch) * g.getDeviceHeight();
		return MotionEvent.obtain(0, 0, action, px, py, 0);
	}

	View glView() {
		return activity.findViewById(R.id.glSurface);
	}

	public void tap(float x, float y) {
		glView().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		// A frame between down and up lets the game see the touch held before it sees the release.
		frames(1);
		glView().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
		frames(1);
	}

	/** Taps a button and waits until the screen it leads to takes input. */
	public void open(float x, float y) {
		tap(x, y);
		// RKLib's fade takes 33 FadeLoop calls for out, dark and in, well inside these 50 frames.
		frames(50);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		glView().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y1));
		frames(1);
		glView().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x2, y2));
		frames(1);
		glView().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x2, y2));
		frames(1);
	}

	/** Pauses the activity; the render thread draws freely until GLGame.onPause has its frame. */
	public void pause() {
		// frames is not called during controller.pause, so without free no frame would be asked
		// while GLGame.onPause waits for one.
		synchronized (this) {
			free = true;
			notifyAll();
		}
		controller.pause();
		synchronized (this) {
			free = false;
			paused = true;
			while (busy) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			// Drops any unmet request, so frames after resume count from what was actually drawn.
			asked = drawn;
		}
	}

	/** Resumes the activity on a new GL surface, as after a lost GL context. */
	public void resume() {
		synchronized (this) {
			paused = false;
			// The next frame calls onSurfaceCreated first, as a device does after losing the
			// context.
			newSurface = true;
		}
		controller.resume();
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		if (activity.isFinishing()) {
			pause();
			controller.stop().destroy();
		}
	}

	public String screen() {
		return activity.getCurrentScreen() == null ? "none" : activity.getCurrentScreen().getClass().getSimpleName();
	}

	/** The options menu's "More apps." */
	public void moreApps() {
		// A fresh menu is prepared each time and its first item is chosen, so More apps must stay
		// first.
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
	}

	void report(String step) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("geoblocks");
		for (; logged < logs.size(); logged++) System.out.println("  log: " + logs.get(logged).msg);
		// Drains every activity started since the last report; a chooser's inner intent is
		// unwrapped to show the shared text, and otherwise any leaderboard_id extra is shown.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			Intent shared = i.getParcelableExtra(Intent.EXTRA_INTENT);
			String extra = shared != null ? shared.getStringExtra(Intent.EXTRA_TEXT) : i.getStringExtra("leaderboard_id");
			System.out.println("  started: " + i.getAction() + " " + (i.getData() != null ? i.getData() : "") + (extra != null ? " " + extra : ""));
		}
		String game = "";
		if (activity.getCurrentScreen() instanceof GameScreen) {
			GM_DAT gm = ((GameScreen) activity.getCurrentScreen()).gm;
			game = " (level " + gm.gmlv + ", score " + gm.score + ", time " + gm.gmtime + "/" + gm.gmtmax + ", state " + gm.gstate + ")";
		}
		System.out.println(step + " -> screen: " + screen() + game);
	}

	/** Steps: tap:x,y  drag:x1,y1,x2,y2  wait:frames  back  more  pause  resume */
	public void run(String steps) {
		frames(1);
		report("start");
		frames(59);
		report("wait:59");
		for (String step : steps.trim().split("\\s+")) {
			if (step.isEmpty()) continue;
			// Splits on colons and commas, so tap:88,212 gives tap, 88 and 212.
			String[] p = step.split("[:,]");
			switch (p[0]) {
			case "tap": tap(Float.parseFloat(p[1]), Float.parseFloat(p[2])); break;
			case "drag": drag(Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]), Float.parseFloat(p[4])); break;
			case "wait": frames(Integer.parseInt(p[1])); break;
			case "back": back(); break;
			case "pause": pause(); break;
			case "resume": resume(); break;
			case "more": moreApps(); break;
			default: throw new IllegalArgumentException("unknown step " + step);
			}
			report(step);
		}
	}

	@Test
	public void play() {
		start().run(System.getProperty("steps", ""));
	}
}

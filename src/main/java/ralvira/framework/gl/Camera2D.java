/*
 * setViewportAndMatrices sets the projection over the full device viewport, and touchToWorld maps
 * touches into the same units, so drawing and hit tests agree. The first must run on the GL thread
 * and leaves an identity modelview matrix current.
 */
package ralvira.framework.gl;

import ralvira.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;

/**
 * An orthographic view of width x height whose centre stays at the centre of the GL size: mvw
 * and mvh are how much wider and higher the view is than that size, split on both sides.
 */
public class Camera2D {
	final GLGraphics glGraphics;
	final float width, height;
	final float left, bottom;

	public Camera2D(GLGraphics glGraphics, float width, float height, float mvw, float mvh) {
		this.glGraphics = glGraphics;
		this.width = width;
		this.height = height;
		// Example: width 800 with mvw 160 spans -80 to 720, so the 640-wide middle keeps its own
		// coordinates.
		this.left = -mvw / 2;
		this.bottom = -mvh / 2;
	}

	public void setViewportAndMatrices() {
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getDeviceWidth(), glGraphics.getDeviceHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(left, left + width, bottom, bottom + height, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Turns a device pixel (y down) into this view's coordinates (y up), in place.
	 */
	public void touchToWorld(CPoint touch) {
		touch.x = (touch.x / glGraphics.getDeviceWidth()) * width + left;
		touch.y = (1 - touch.y / glGraphics.getDeviceHeight()) * height + bottom;
	}
}

/*
 * Holds the GL10 for the current surface along with two sizes: the game's width and height, and
 * the device viewport in pixels. The constructor and setGL are package-private, so only the impl
 * package creates it or sets the GL, and getGL returns null until the first setGL.
 */
package ralvira.framework.impl;

import android.opengl.GLSurfaceView;

import ralvira.framework.Graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * width and height are the game's size (GLGame.onCreate); the device size is the viewport.
 */
public class GLGraphics implements Graphics {
	GLSurfaceView glView;
	GL10 gl;
	int width, height;
	int deviceWidth, deviceHeight;

	GLGraphics(GLSurfaceView glView, int width, int height, int deviceWidth, int deviceHeight) {
		this.glView = glView;
		this.width = width;
		this.height = height;
		this.deviceWidth = deviceWidth;
		this.deviceHeight = deviceHeight;
	}

	public GL10 getGL() {
		return gl;
	}

	void setGL(GL10 gl) {
		this.gl = gl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getDeviceWidth() {
		return deviceWidth;
	}

	public int getDeviceHeight() {
		return deviceHeight;
	}
}

/*
 * A Screen that casts its game to GLGame, so any other Game throws ClassCastException, and caches
 * its GLGraphics.
 */
package ralvira.framework.impl;

import ralvira.framework.Game;
import ralvira.framework.Screen;

public abstract class GLScreen extends Screen {
	protected final GLGraphics glGraphics;
	protected final GLGame glGame;

	public GLScreen(Game game) {
		super(game);
		glGame = (GLGame) game;
		glGraphics = glGame.getGLGraphics();
	}
}

package ralvira.framework;

/**
 * The canvas drawing interface; a GL game has none (GLGame.getGraphics).
 */
public interface Graphics {
}

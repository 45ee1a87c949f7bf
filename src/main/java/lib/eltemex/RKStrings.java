/*
 * Base for one rendered text line; subclasses set the three sizes, and bind makes their texture
 * current.
 */
package lib.eltemex;

/**
 * A line of text drawn into a texture: width x height is its quad, strWidth the text's own width.
 */
public abstract class RKStrings {
	public float width;
	public float height;
	public float strWidth;

	public abstract void bind();
}

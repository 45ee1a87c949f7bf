/*
 * Like RKStrings, but for a text block, with no separate text width.
 */
package lib.eltemex;

/**
 * A block of text drawn into a texture: width x height is its quad.
 */
public abstract class RKStringsZ {
	public float width;
	public float height;

	public abstract void bind();
}

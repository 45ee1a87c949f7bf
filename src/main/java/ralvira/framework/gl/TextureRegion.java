/*
 * Pixel positions are divided by the texture's size when the region is made: x 80 and width 80 in
 * a 320-wide texture give u1 0.25 and u2 0.5.
 */
package ralvira.framework.gl;

/**
 * A rectangle of a texture given in its pixels: u1 v1 u2 v2 are its texture coordinates, w and h
 * its size in pixels.
 */
public class TextureRegion {
	public final float u1, v1;
	public final float u2, v2;
	public final float w, h;
	public Texture texture;

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this.u1 = x / texture.width;
		this.v1 = y / texture.height;
		this.u2 = this.u1 + width / texture.width;
		this.v2 = this.v1 + height / texture.height;
		this.w = width;
		this.h = height;
		this.texture = texture;
	}
}

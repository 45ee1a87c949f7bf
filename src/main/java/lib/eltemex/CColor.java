/*
 * A mutable RGBA value; both shorter constructors delegate to the four-argument one, so every
 * channel is set whenever a colour is made.
 */
package lib.eltemex;

// 色（RGBA、0～1）

public class CColor {
	public float r;
	public float g;
	public float b;
	public float a;

	public CColor(float i_a) {//白
		this(1, 1, 1, i_a);
	}

	public CColor(float i_r, float i_g, float i_b, float i_a) {
		r = i_r;
		g = i_g;
		b = i_b;
		a = i_a;
	}

	public CColor(CColor c, float i_a) {//色そのまま、α値を変更
		this(c.r, c.g, c.b, i_a);
	}
}

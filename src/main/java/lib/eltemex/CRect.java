/*
 * A plain mutable rectangle, with x and y one corner and w and h its size; center builds one from
 * layout coordinates, and RKLib makes its touch areas that way.
 */
package lib.eltemex;

// 矩形

public class CRect {
	public float x;
	public float y;
	public float w;
	public float h;

	public CRect(float i_x, float i_y, float i_w, float i_h) {
		x = i_x;
		y = i_y;
		w = i_w;
		h = i_h;
	}

	/**
	 * A rectangle of the 320x480 layout (top-left corner, y down) in world units, as
	 * CPoint.center maps points: y becomes the top edge (y up) and the size is doubled.
	 */
	public static CRect center(float i_x, float i_y, float i_w, float i_h) {
		CPoint p = CPoint.center(i_x, i_y);
		return new CRect(p.x, p.y, i_w * 2.0f, i_h * 2.0f);
	}
}

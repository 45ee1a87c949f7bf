/*
 * Holds a mutable 2D float point or vector. set, add, sub and mul change this object and return it
 * so calls can be chained. cpy, chg, rev and center return new points and leave their input as it
 * is. chg and rev flip y against RKLib.mheight. center maps a 320x480 layout about (160,240) onto
 * the screen centre at double scale, with y flipped.
 */
package lib.eltemex;

import android.util.FloatMath;

// 2次元座標系、ベクトル

public class CPoint {
	public float x;
	public float y;

	public CPoint() {}

	public CPoint(float i_x, float i_y) {
		x = i_x;
		y = i_y;
	}
	
	public CPoint(CPoint r) {
		x = r.x;
		y = r.y;
	}
	
	public CPoint cpy() {
		return new CPoint(x,y);
	}
	
	public CPoint set(float i_x, float i_y) {
		x = i_x;
		y = i_y;
		return this;
	}
	
	public CPoint set(CPoint r) {
		x = r.x;
		y = r.y;
		return this;
	}
	
	public CPoint add(float i_x, float i_y) {
		x = x + i_x;
		y = y + i_y;
		return this;
	}
	
	public CPoint add(CPoint r) {
		x = x + r.x;
		y = y + r.y;
		return this;
	}
	
	public CPoint sub(float i_x, float i_y) {
		x = x - i_x;
		y = y - i_y;
		return this;
	}
	
	public CPoint sub(CPoint r) {
		x = x - r.x;
		y = y - r.y;
		return this;
	}
	
	public CPoint mul(float i) {
		x = x * i;
		y = y * i;
		return this;
	}
	
	/**
	 * The result is y mirrored about RKLib.mheight; with mheight 960, y 100 becomes 860.
	 */
	public CPoint chg() {//上下反転
		return new CPoint(x,RKLib.mheight-y);
	}
	public CPoint chg(CPoint r) {//上下反転
		return new CPoint(r.x,RKLib.mheight-r.y);
	}
	public static CPoint rev(float i_x, float i_y) {//上下反転
		return new CPoint(i_x,RKLib.mheight-i_y);
	}
	public static CPoint rev(CPoint r) {//上下反転
		return new CPoint(r.x,RKLib.mheight-r.y);
	}
	
	public float len() {
		return FloatMath.sqrt(x*x + y*y);
	}
	
	public static CPoint center(float i_x, float i_y) {
		// With mwidth 640 and mheight 960, (160,240) maps to (320,480) and (0,0) maps to (0,960).
		return new CPoint((RKLib.mwidth/2)+ (i_x-160.0f)*2.0f, (RKLib.mheight/2) - (i_y-240.0f)*2.0f);
	}
	public static CPoint center(CPoint r) {
		return new CPoint((RKLib.mwidth/2)+ (r.x-160.0f)*2.0f, (RKLib.mheight/2) - (r.y-240.0f)*2.0f);
	}
	
	
}

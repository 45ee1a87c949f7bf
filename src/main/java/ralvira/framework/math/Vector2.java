/*
 * Multiplying degrees by TO_RADIANS gives radians; 90 gives about 1.5708.
 */
package ralvira.framework.math;

public class Vector2 {
	public static final float TO_RADIANS = (1 / 180.0f) * (float) Math.PI;
}

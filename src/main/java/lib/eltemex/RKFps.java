/*
 * Paces a loop to RKLib.gfps: waitFPS sleeps off what remains of one frame period, counted from
 * when the previous call returned.
 */
package lib.eltemex;

// FPS調整

public class RKFps {
	private long last = System.nanoTime();

	/**
	 * Sleeps for what is left of this frame's 1/RKLib.gfps of a second.
	 */
	public void waitFPS() {
		long rest = last + 1000000000L / RKLib.gfps - System.nanoTime();
		if (rest > 0) {
			try {
				Thread.sleep(rest / 1000000L, (int) (rest % 1000000L));
			} catch (InterruptedException e) {
			}
		}
		last = System.nanoTime();
	}
}

/*
 * Loads sound effects by asset file name into Sound objects that can be played later.
 */
package ralvira.framework;

public interface Audio {
	public Sound newSound(String filename);
}

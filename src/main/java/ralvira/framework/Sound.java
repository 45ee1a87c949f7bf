/*
 * A loaded sound effect; AndroidAudio plays it at the same volume on left and right.
 */
package ralvira.framework;

public interface Sound {
	public void play(float volume);
}

/*
 * The constructor points the activity's volume keys at the music stream the pool plays on, and the
 * pool mixes up to 20 sounds at once. newSound loads an asset's file descriptor into the pool and
 * wraps the returned id; an asset that cannot be opened is fatal.
 */
package ralvira.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import ralvira.framework.Audio;
import ralvira.framework.Sound;

import java.io.IOException;

/**
 * Short sound effects from the assets, played through one SoundPool.
 */
public class AndroidAudio implements Audio {
	AssetManager assets;
	SoundPool soundPool;

	public AndroidAudio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public Sound newSound(String filename) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(filename);
			final int soundId = soundPool.load(assetDescriptor, 0);
			return new Sound() {
				@Override
				public void play(float volume) {
					// Same volume left and right, priority 0, no loop and normal rate.
					soundPool.play(soundId, volume, volume, 0, 0, 1);
				}
			};
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + filename + "'", e);
		}
	}
}

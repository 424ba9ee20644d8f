/*
 * Loads sound resources into a pool of up to four simultaneous streams and plays each sound once
 * at a shared volume.
 */
package com.norbevik;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short click sounds on a SoundPool, played at one volume from 0 to 100.
 */
public class SoundManager {

	Context context;
	SoundPool soundPool;
	float volume = 1f;

	@SuppressWarnings("deprecation")
	public SoundManager(Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public int load(int resId) {
		return soundPool.load(context, resId, 1);
	}

	public void setVolume(int volume) {
		// Example: 40 becomes 0.4 for both channels, used by every later play call.
		this.volume = volume / 100f;
	}

	public void play(int soundId) {
		soundPool.play(soundId, volume, volume, 1, 0, 1f);
	}
}

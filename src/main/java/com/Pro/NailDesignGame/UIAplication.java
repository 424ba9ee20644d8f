/*
 * Application subclass that fills static fields shared by every screen at process start: the sound
 * effect manager, the looping music player, the click sound's handle, and the preferences with one
 * shared editor. Screens use these directly, so nothing is passed between activities.
 */
package com.Pro.NailDesignGame;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.norbevik.SoundManager;

public class UIAplication extends Application {

	public static SoundManager snd;
	public static MediaPlayer mediaPlayer;
	public static int button;
	public static SharedPreferences mPrefs;
	public static SharedPreferences.Editor editor;
	public static int action = 0;

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate() {
		super.onCreate();
		snd = new SoundManager(getApplicationContext());
		mediaPlayer = new MediaPlayer();
		mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music);
		mediaPlayer.setLooping(true);
		mediaPlayer.setVolume(100, 100);
		// The value returned by load is kept in button and later passed to snd.play when sounds
		// are enabled.
		button = snd.load(R.raw.klik);
		snd.setVolume(100);
		mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		editor = mPrefs.edit();
	}

}

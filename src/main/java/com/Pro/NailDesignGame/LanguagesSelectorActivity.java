/*
 * Lets the user pick the interface language by tapping one of twelve images. Each tap stores a
 * two-letter code under "language_" plus the package name in the shared preferences and closes the
 * screen. Background music keeps playing across in-app navigation: every handler clears isPause
 * before finishing, so onPause leaves the shared player running. Leaving any other way stops the
 * music, and onResume starts it again if it stopped and the music preference is on. SaveActivity
 * reads the stored code with "en" as its default and shrinks its text for "ru" and "ja".
 */
package com.Pro.NailDesignGame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class LanguagesSelectorActivity extends Activity {
	ImageView arabicI, chineseI, englishI, frenchI, germanI, italianI,
			japaneseI, koreanI, portugueseI, russianI, spanishI, swedishI,
			closeI;
	/**
	 * True means the next pause counts as leaving the app, so onPause stops the music. Every
	 * in-app exit sets it to false just before finish.
	 */
	boolean isPause = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove notification bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_languages_selector);

		closeI = (ImageView) findViewById(R.id.closeI);
		// Closing keeps the stored language unchanged. It only clears isPause so the music
		// survives the exit.
		closeI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isPause = false;
				finish();
			}
		});
		arabicI = (ImageView) findViewById(R.id.arabicI);
		chineseI = (ImageView) findViewById(R.id.chineseI);
		englishI = (ImageView) findViewById(R.id.englishI);
		frenchI = (ImageView) findViewById(R.id.frenchI);
		germanI = (ImageView) findViewById(R.id.germanI);
		italianI = (ImageView) findViewById(R.id.italianI);
		japaneseI = (ImageView) findViewById(R.id.japaneseI);
		koreanI = (ImageView) findViewById(R.id.koreanI);
		portugueseI = (ImageView) findViewById(R.id.portugueseI);
		russianI = (ImageView) findViewById(R.id.russianI);
		spanishI = (ImageView) findViewById(R.id.spanishI);
		swedishI = (ImageView) findViewById(R.id.swedishI);

		// Each language handler has the same three steps: clear isPause, store the code, finish.
		// Only the two-letter code differs between them.
		arabicI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				// Goes through the shared editor from UIAplication. commit writes synchronously,
				// so the new code is saved before the screen closes and any later screen reads it.
				UIAplication.editor.putString(
						"language_" + getPackageName(), "ar").commit();
				finish();
			}
		});

		chineseI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "zh").commit();
				finish();
			}
		});

		englishI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "en").commit();
				finish();
			}
		});

		frenchI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "fr").commit();
				finish();
			}
		});

		germanI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "de").commit();
				finish();
			}
		});

		italianI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "it").commit();
				finish();
			}
		});

		japaneseI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "ja").commit();
				finish();
			}
		});

		koreanI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "ko").commit();
				finish();
			}
		});

		portugueseI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "pt").commit();
				finish();
			}
		});

		russianI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "ru").commit();
				finish();
			}
		});

		spanishI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "es").commit();
				finish();
			}
		});

		swedishI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPause = false;
				UIAplication.editor.putString(
						"language_" + getPackageName(), "sv").commit();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so a later pause that no handler came before, such as pressing
		// Home, stops the music.
		isPause = true;
		// A stopped MediaPlayer cannot start again without preparing. The player is therefore
		// released and rebuilt with create, which returns a prepared one. If the music preference
		// was never set, it counts as on.
		if (!UIAplication.mediaPlayer.isPlaying()
				&& UIAplication.mPrefs.getBoolean("music_" + getPackageName(),
						true)) {
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(
					getApplicationContext(), R.raw.music);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100, 100);
			UIAplication.mediaPlayer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Still true only when the screen is left without a handler, for example when another app
		// covers it.
		if (isPause) {
			UIAplication.mediaPlayer.stop();
		}
	}

}

/*
 * Lets the user name the current design and save it, dated today, into the list of designs. At
 * creation, the screen diagonal in inches and the chosen language together set the text sizes.
 * Saving loads the current design, sets its name and date, and appends it to
 * MainActivity.designParser.designs. It then writes both the current design and the whole list,
 * and stores the new design's index in preferences. Music follows the same isPause scheme as the
 * language screen, so the cancel, save and back exits keep it playing.
 */
package com.Pro.NailDesignGame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.norbevik.AutoResizeTextView;
import com.norbevik.CurrentDesignParser;

import java.util.Calendar;

public class SaveActivity extends Activity {
	EditText nameDesignE;
	RelativeLayout saveR, cancelR;
	private SharedPreferences mPrefs;
	SharedPreferences.Editor editor;
	AutoResizeTextView nameDesignLabelT, saveT, cancelT;
	public Typeface font;
	boolean isPause = true;
	/**
	 * Physical diagonal of the display in inches, computed in onCreate and compared against the 9
	 * and 6 thresholds.
	 */
	double inches = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove notification bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.save_design);

		// measure screen inches
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int mWidthPixels = metrics.widthPixels;
		int mHeightPixels = metrics.heightPixels;

		// Divides the diagonal in pixels by the dots per inch. Example: 1080×1920 at 480 dpi gives
		// about 2202.9 / 480 ≈ 4.59, which picks the smallest size tier.
		inches = Math.sqrt(mWidthPixels * mWidthPixels + mHeightPixels
				* mHeightPixels)
				/ metrics.densityDpi;

		// Uses the same file name and mode as UIAplication.mPrefs, so both read the same
		// preferences file. The index written here is therefore visible through the shared
		// instance.
		mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		editor = mPrefs.edit();
		font = Typeface.createFromAsset(getAssets(), "bellerose.ttf");

		nameDesignLabelT = (AutoResizeTextView) this
				.findViewById(R.id.nameDesignLabelT);
		saveT = (AutoResizeTextView) this.findViewById(R.id.saveT);
		cancelT = (AutoResizeTextView) this.findViewById(R.id.cancelT);
		nameDesignE = (EditText) this.findViewById(R.id.nameDesignE);
		nameDesignLabelT.setTypeface(font);
		saveT.setTypeface(font);
		cancelT.setTypeface(font);
		nameDesignE.setTypeface(font);

		// Three tiers: above 9 inches uses 48 sp for the label and 40 sp for the rest, above 6
		// uses 36/30, and everything else uses 24/20. For "ru" or "ja" (compared
		// case-insensitively, default "en") each tier drops to 38/30, 26/22 or 20/18.
		if (inches > 9) {
			nameDesignLabelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
			saveT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			cancelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			nameDesignE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			if (UIAplication.mPrefs
					.getString("language_" + getPackageName(), "en")
					.equalsIgnoreCase("ru")
					|| (UIAplication.mPrefs
							.getString("language_" + getPackageName(), "en"))
							.equalsIgnoreCase("ja")) {
				nameDesignLabelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
				saveT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				cancelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				nameDesignE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			}
		} else if (inches > 6) {
			nameDesignLabelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			saveT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			cancelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			nameDesignE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			if (UIAplication.mPrefs
					.getString("language_" + getPackageName(), "en")
					.equalsIgnoreCase("ru")
					|| (UIAplication.mPrefs
							.getString("language_" + getPackageName(), "en"))
							.equalsIgnoreCase("ja")) {
				nameDesignLabelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
				saveT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				cancelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				nameDesignE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			}
		} else {
			nameDesignLabelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			saveT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			cancelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			nameDesignE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			if (UIAplication.mPrefs
					.getString("language_" + getPackageName(), "en")
					.equalsIgnoreCase("ru")
					|| (UIAplication.mPrefs
							.getString("language_" + getPackageName(), "en"))
							.equalsIgnoreCase("ja")) {
				nameDesignLabelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				saveT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				cancelT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				nameDesignE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
		}

		saveR = (RelativeLayout) findViewById(R.id.saveR);
		saveR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With an empty name the tap does nothing: no sound plays and the screen stays
				// open.
				if (nameDesignE.getText().toString().length() > 0) {
					if (UIAplication.mPrefs.getBoolean(
							"sound_" + getPackageName(), true)) {
						UIAplication.snd.play(UIAplication.button);
					}
					CurrentDesignParser cd = new CurrentDesignParser();
					// A load failure is only printed, and the save carries on with
					// cd.cuurentDesign.
					try {
						cd.loadCurrentDesign(SaveActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					cd.cuurentDesign.name = nameDesignE.getText().toString();

					Calendar c = Calendar.getInstance();
					// Builds the date as day-month-year without zero padding. Calendar months
					// start at zero, so month index 2 becomes "3"; day 5 of that month gives
					// "5-3-" followed by the year.
					cd.cuurentDesign.date = String.valueOf(c
							.get(Calendar.DAY_OF_MONTH))
							+ "-"
							+ String.valueOf(c.get(Calendar.MONTH) + 1)
							+ "-" + String.valueOf((c.get(Calendar.YEAR)));

					MainActivity.designParser.designs.add(cd.cuurentDesign);
					cd.saveCurrentDesign(SaveActivity.this, cd.cuurentDesign);

					// Computed after the add, so it is the last position in the list: a list of 3
					// grows to 4 and the index stored is 3.
					int currentDesignIndex = MainActivity.designParser.designs
							.size() - 1;
					editor.putInt("currentDesignIndex_" + getPackageName(),
							currentDesignIndex);
					editor.commit();
					// Runs after the add, so the saved list already contains the new design.
					MainActivity.designParser.saveAllDesigns(
							SaveActivity.this,
							MainActivity.designParser.designs);
					Toast.makeText(
							SaveActivity.this,
							getResources().getString(R.string.designSaved),
							Toast.LENGTH_LONG).show();
					isPause = false;
					finish();
					// Called right after finish so the slide animations apply to this exit.
					overridePendingTransition(R.anim.slide2, R.anim.slide);
				}
			}
		});
		cancelR = (RelativeLayout) findViewById(R.id.cancelR);
		cancelR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(),
						true)) {
					UIAplication.snd.play(UIAplication.button);
				}
				isPause = false;
				finish();
				overridePendingTransition(R.anim.slide2, R.anim.slide);
			}
		});
	}

	@Override
	protected void onResume() {
		// Restores the default, so a pause that no exit handler came before stops the music. The
		// restart below rebuilds the player, because a stopped one cannot start again without
		// preparing.
		isPause = true;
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
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (isPause) {
			UIAplication.mediaPlayer.stop();
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports this screen's start to the EasyTracker analytics tracker. onStop sends the
		// matching stop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	public void onBackPressed() {
		isPause = false;
		finish();
		overridePendingTransition(R.anim.slide2, R.anim.slide);
	}
}

/*
 * Drives the main menu under Robolectric and checks what each control does: the seed design, music
 * and tutorial on launch, the buttons that open the hand editor or the saved designs, the ad
 * button, the music and sound toggles, the language choice and the back key. Launches go through
 * launch or launchPastTutorial. Run counts, the current design index and the sound choices are
 * kept in preferences under keys ending in the package name, so an earlier launch in a test
 * changes what a later one shows.
 */
package com.Pro.NailDesignGame;

import static com.Pro.NailDesignGame.Screens.click;
import static com.Pro.NailDesignGame.Screens.drawableOf;
import static com.Pro.NailDesignGame.Screens.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.InterstitialAd;
import com.norbevik.Design;
import com.norbevik.DesignParser;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main menu as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainMenuTest {

	/**
	 * Name of the preferences file the tests open, and the suffix of every key they read or write,
	 * e.g. numberOfRun_ + PKG.
	 */
	static final String PKG = "com.Pro.NailDesignGame";

	/**
	 * Runs before every test and gives the shadow media player a one-hour length for any source,
	 * so the looping music that starts on launch never ends while tests advance the clock.
	 */
	@Before
	public void host() {
		Screens.host();
	}

	/**
	 * Creates, starts and resumes the activity through setup, then gives it window focus as a real
	 * launch would; each call is a new launch and counts as another run.
	 */
	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
	}

	/** The launch after the two tutorial runs. */
	static MainActivity launchPastTutorial() {
		// A stored run count of two makes the next launch the third, which the launch test shows
		// no longer has the tutorial; commit writes synchronously, before the activity reads the
		// value.
		RuntimeEnvironment.getApplication().getSharedPreferences(PKG, Context.MODE_PRIVATE).edit()
				.putInt("numberOfRun_" + PKG, 2).commit();
		return launch();
	}

	@Test
	public void launchDrawsTheSeedDesignWithMusicAndTheTutorial() throws Exception {
		MainActivity main = launch();
		// The single child of the left layout is the hand view drawn for the seed design.
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.left)).getChildCount());
		assertEquals(R.drawable.english_small, drawableOf(main, R.id.languageI));
		assertEquals(R.drawable.button_music_on, drawableOf(main, R.id.musicI));
		assertEquals(R.drawable.button_sound_on, drawableOf(main, R.id.soundI));
		assertTrue(UIAplication.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tutorI).getVisibility());
		// The seed design on a first launch has five fingers.
		assertEquals(5, main.currentDesign.fingers.size());
		// The second launch still shows the tutorial, the third does not.
		assertTrue(launch().tutorial);
		assertFalse(launch().tutorial);
	}

	@Test
	public void newDesignSavesABlankDesignAndOpensTheEditorWithTheTutorialFlag() throws Exception {
		MainActivity main = launch();
		click(main, R.id.newDesignB);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(HandEditorActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("tutorial", false));
		// Opening the editor hides the menu's tutorial image.
		assertEquals(View.GONE, main.findViewById(R.id.tutorI).getVisibility());
		// saved reads the current design back from storage, so this proves the blank design was
		// written before the editor started.
		Design design = saved(main);
		assertEquals("New Design", design.name);
		// Layer counts are kept as strings, and a blank finger holds "0".
		assertEquals("0", design.fingers.get(0).layerCount);
		// The default of -1 means reading 0 proves the click wrote the index.
		assertEquals(0, main.getSharedPreferences(PKG, Context.MODE_PRIVATE).getInt("currentDesignIndex_" + PKG, -1));
	}

	@Test
	public void resumeSavesTheCurrentDesignAndOpensTheEditor() throws Exception {
		MainActivity main = launchPastTutorial();
		click(main, R.id.resumeDesignB);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(HandEditorActivity.class.getName(), started.getComponent().getClassName());
		// Past the tutorial the intent has no tutorial extra at all, not even a false one.
		assertFalse(started.hasExtra("tutorial"));
		assertEquals("Example", saved(main).name);
		// The default of 5 is chosen so that reading -1 proves the click stored -1 rather than
		// leaving the key unset.
		assertEquals(-1, main.getSharedPreferences(PKG, Context.MODE_PRIVATE).getInt("currentDesignIndex_" + PKG, 5));
	}

	@Test
	public void myDesignsNeedsASavedDesign() throws Exception {
		MainActivity main = launchPastTutorial();
		click(main, R.id.myDesignsB);
		assertNull(shadowOf(main).getNextStartedActivity());
		// With no saved designs the button starts nothing and shows the no-design toast.
		assertEquals(main.getString(R.string.nodesign), ShadowToast.getTextOfLatestToast());

		ArrayList<Design> designs = new ArrayList<Design>();
		designs.add(new Design());
		// One design is written straight through the parser and the menu is launched again; this
		// second menu opens the saved designs screen.
		new DesignParser().saveAllDesigns(main, designs);
		main = launch();
		click(main, R.id.myDesignsB);
		assertEquals(MyDesignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreShowsTheAdAndLoadsTheNextOne() {
		MainActivity main = launchPastTutorial();
		click(main, R.id.moreB);
		click(main, R.id.moreB);
		// Two clicks leave two log entries under the Ads tag, and the menu stays open.
		assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
		assertFalse(main.isFinishing());
	}

	@Test
	public void tutorialButtonShowsTheTutorialAndLocksAllButNewDesign() {
		MainActivity main = launchPastTutorial();
		assertEquals(View.GONE, main.findViewById(R.id.tutorI).getVisibility());
		click(main, R.id.tutorialB);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tutorI).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tutorTextR).getVisibility());
		// While the tutorial shows, Resume, My designs and More start nothing, show no toast and
		// log no ad; only New design still acts, and it passes the tutorial flag.
		click(main, R.id.resumeDesignB);
		click(main, R.id.myDesignsB);
		click(main, R.id.moreB);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
		click(main, R.id.newDesignB);
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("tutorial", false));
	}

	@Test
	public void musicTurnsOffAndOnAgain() {
		MainActivity main = launchPastTutorial();
		click(main, R.id.musicI);
		// The default of true means only an explicit write of false under music_ + PKG passes.
		assertFalse(UIAplication.mPrefs.getBoolean("music_" + PKG, true));
		assertFalse(UIAplication.mediaPlayer.isPlaying());
		assertEquals(R.drawable.button_music_off, drawableOf(main, R.id.musicI));
		// The choice outlives the screen: a new main menu starts no music.
		main = launch();
		assertFalse(UIAplication.mediaPlayer.isPlaying());
		assertEquals(R.drawable.button_music_off, drawableOf(main, R.id.musicI));
		// A second click on the same control turns the music back on.
		click(main, R.id.musicI);
		assertTrue(UIAplication.mediaPlayer.isPlaying());
		assertEquals(R.drawable.button_music_on, drawableOf(main, R.id.musicI));
	}

	@Test
	public void soundOffSilencesTheClicks() {
		MainActivity main = launchPastTutorial();
		// Reads the private soundPool field of the app's sound holder so that its shadow can
		// report which sounds were played.
		SoundPool pool = ReflectionHelpers.getField(UIAplication.snd, "soundPool");
		click(main, R.id.moreB);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.klik));
		// Clears the record so that only clicks made after the toggle are checked.
		shadowOf(pool).clearPlayed();
		click(main, R.id.soundI);
		assertFalse(UIAplication.mPrefs.getBoolean("sound_" + PKG, true));
		assertEquals(R.drawable.button_sound_off, drawableOf(main, R.id.soundI));
		click(main, R.id.moreB);
		// Once sound is off, neither More nor Resume plays the click sound.
		click(main, R.id.resumeDesignB);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.klik));
	}

	@Test
	public void languagePickShowsItsFlagAndLabelsAndCloseChangesNothing() {
		// Skips the tutorial, then builds the menu without window focus and keeps its controller
		// so the test can pause and resume it later.
		RuntimeEnvironment.getApplication().getSharedPreferences(PKG, Context.MODE_PRIVATE).edit().putInt("numberOfRun_" + PKG, 2).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.languageI);
		// Screens.open takes the next started intent, checks that it targets the selector, and
		// builds that activity.
		LanguagesSelectorActivity selector = Screens.open(main, LanguagesSelectorActivity.class).get();
		click(selector, R.id.closeI);
		assertTrue(selector.isFinishing());
		// After Close the stored language still reads as the default, so Close wrote no other
		// language.
		assertEquals("en", UIAplication.mPrefs.getString("language_" + PKG, "en"));

		click(main, R.id.languageI);
		selector = Screens.open(main, LanguagesSelectorActivity.class).get();
		click(selector, R.id.germanI);
		assertTrue(selector.isFinishing());
		// Pauses and resumes the menu, as returning from the selector would, before its flag and
		// labels are checked in German.
		controller.pause().resume();
		main = controller.get();
		assertEquals(R.drawable.german_small, drawableOf(main, R.id.languageI));
		assertEquals("Neues Design", ((TextView) main.findViewById(R.id.newDesignT)).getText().toString());
		assertEquals("Mehr", ((TextView) main.findViewById(R.id.moreT)).getText().toString());
	}

	@Test
	public void backClosesTheTutorialFirstThenTheAppThroughTheExitAd() {
		// Fresh preferences make this a first run, so the tutorial shows: the first back only
		// hides it, and the second finishes the activity.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		MainActivity main = controller.get();
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.tutorI).getVisibility());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backExitsAtOnceWhileNoExitAdHasLoaded() {
		// Runs past the tutorial so that back goes straight to the exit path instead of closing
		// the tutorial first.
		MainActivity main = launchPastTutorial();
		// Without a network the exit ad has not loaded yet.
		main.interstitialAPPExit = new InterstitialAd(main);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}

package com.Pro.NailDesignGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbevik.CurrentDesignParser;
import com.norbevik.Design;
import com.norbevik.DesignParser;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Moves through the app as a person does: the screens a click or touch opens, in order. */
public class Screens {

	/** Touch points on the hand, one inside each nail's zone on the w360dp-h640dp screen. */
	static final int[][] NAILS = {{60, 75}, {160, 40}, {235, 45}, {300, 95}, {300, 290}};

	/**
	 * The host's part: media the player knows. Its length outlasts every test, so the looping music
	 * never reaches its end while the clock is advanced.
	 */
	public static void host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
	}

	static ActivityController<HandEditorActivity> resumeDesign() {
		MainActivity main = MainMenuTest.launchPastTutorial();
		main.findViewById(R.id.resumeDesignB).performClick();
		return open(main, HandEditorActivity.class);
	}

	static void touch(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void tapNail(HandEditorActivity hand, int finger) {
		View rukaView = ((LinearLayout) hand.findViewById(R.id.left)).getChildAt(0);
		// The hand is placed on the screen when it is drawn.
		rukaView.draw(new Canvas(Bitmap.createBitmap(rukaView.getWidth(), rukaView.getHeight(), Bitmap.Config.ARGB_8888)));
		touch(rukaView, NAILS[finger][0], NAILS[finger][1]);
	}

	static ActivityController<LayersActivity> openNail(HandEditorActivity hand, int finger) {
		tapNail(hand, finger);
		return open(hand, LayersActivity.class);
	}

	/** Back from the nail editor, its result handed to the hand editor as the app does. */
	static void backToHand(LayersActivity layers, HandEditorActivity hand) {
		layers.onBackPressed();
		hand.onActivityResult(0, shadowOf(layers).getResultCode(), shadowOf(layers).getResultIntent());
		idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Item i of the nail editor's list, two to a row. */
	static View item(LayersActivity layers, int i) {
		ViewGroup row = (ViewGroup) ((ViewGroup) layers.findViewById(R.id.itemsContent)).getChildAt(i / 2);
		View slot = row.getChildAt(i % 2);
		return slot instanceof RelativeLayout ? ((RelativeLayout) slot).getChildAt(0) : slot;
	}

	static void pick(LayersActivity layers, int i) {
		item(layers, i).performClick();
		idle();
	}

	/** Group i of the drop-down. */
	static void pickGroup(LayersActivity layers, int i) {
		click(layers, R.id.menu);
		((ViewGroup) layers.findViewById(R.id.menuItem)).getChildAt(i).performClick();
		idle();
	}

	static int itemCount(LayersActivity layers) {
		ViewGroup rows = (ViewGroup) layers.findViewById(R.id.itemsContent);
		int count = 0;
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c) instanceof RelativeLayout) count++;
			}
		}
		return count;
	}

	/** The drawable resource an image view shows. */
	static int drawableOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The saved designs as designs.xml holds them. */
	static ArrayList<Design> designsOnFile(Activity activity) throws Exception {
		DesignParser parser = new DesignParser();
		parser.loadAllDesigns(activity);
		return parser.designs;
	}

	static Design saved(Activity activity) throws Exception {
		CurrentDesignParser cd = new CurrentDesignParser();
		cd.loadCurrentDesign(activity);
		return cd.cuurentDesign;
	}

	/** A pause stops the music; the resume releases that stopped player and plays a new one. */
	static void pauseAndResumeRestartTheMusic(ActivityController<?> screen) {
		MediaPlayer stopped = UIAplication.mediaPlayer;
		screen.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		assertTrue(UIAplication.mediaPlayer.isPlaying());
	}

	/** Presses a button of the dialog on screen. */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	/** Runs what the main thread has queued, animations included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}

/*
 * Tests the saved designs screen, opened from the main menu's My designs after a set of designs is
 * written to storage. save writes count designs named Design 0, Design 1 and so on, each with its
 * index as background, then launches the menu past the tutorial, opens the screen, and keeps its
 * controller and activity in the fields. A deletion is a touch on a row's first child followed by
 * the dialog's positive button. It hides the row at once but reaches storage only on back, pause
 * or edit.
 */
package com.Pro.NailDesignGame;

import static com.Pro.NailDesignGame.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevik.Design;
import com.norbevik.DesignParser;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The saved designs, opened from the main menu's My designs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDesignsTest {

	/**
	 * Controller of the open screen, kept so a test can pause and resume it; each call to save
	 * replaces it.
	 */
	ActivityController<MyDesignActivity> screen;
	MyDesignActivity my;

	@Before
	public void open() throws Exception {
		Screens.host();
		// Three designs for every test; the scroll test calls save again with twelve, which writes
		// them in place of these three and opens a second screen.
		save(3);
	}

	void save(int count) {
		ArrayList<Design> designs = new ArrayList<Design>();
		for (int i = 0; i < count; i++) {
			Design d = new Design();
			d.name = "Design " + i;
			d.date = (i + 1) + "-5-2026";
			// The background is the index as a string, so design 2 previews background_2.
			d.bgd = String.valueOf(i);
			designs.add(d);
		}
		// Written with the application context before the menu launches, so the My designs button
		// finds them.
		new DesignParser().saveAllDesigns(RuntimeEnvironment.getApplication(), designs);
		MainActivity main = MainMenuTest.launchPastTutorial();
		click(main, R.id.myDesignsB);
		screen = Screens.open(main, MyDesignActivity.class);
		my = screen.get();
	}

	ViewGroup rows() {
		return (ViewGroup) my.findViewById(R.id.itemsContent);
	}

	void delete(int row) {
		// A touch at (2, 2) on the row's first child asks to delete, and the positive answer
		// confirms.
		Screens.touch(((ViewGroup) rows().getChildAt(row)).getChildAt(0), 2, 2);
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void eachSavedDesignIsARowAndATapPreviewsIt() {
		assertEquals(3, rows().getChildCount());
		for (int j = 0; j < 3; j++) {
			// Titles and previews get ids from their row index: 2000 + j for the text and 1000 + j
			// for the image.
			assertEquals("Design " + j, ((TextView) my.findViewById(2000 + j)).getText().toString());
			assertNotNull(((ImageView) my.findViewById(1000 + j)).getDrawable());
		}
		rows().getChildAt(2).performClick();
		// idle runs the queued preview work before the index and background are checked.
		Screens.idle();
		assertEquals(2, my.currentDesignIndex);
		assertEquals(my.getResources().getIdentifier("background_2", "drawable", my.getPackageName()),
				shadowOf(my.findViewById(R.id.main).getBackground()).getCreatedFromResId());
	}

	@Test
	public void deletionsFadeOutAndAreWrittenOnBack() throws Exception {
		delete(1);
		// The deleted row only fades to GONE; storage still holds all three designs until back
		// writes them.
		assertEquals(View.GONE, rows().getChildAt(1).getVisibility());
		assertEquals(3, Screens.designsOnFile(my).size());
		my.onBackPressed();
		ArrayList<Design> left = Screens.designsOnFile(my);
		assertEquals(2, left.size());
		// With Design 1 gone, Design 2 has moved to index 1.
		assertEquals("Design 2", left.get(1).name);
	}

	@Test
	public void rowsAreDrawnAgainWhenAPauseHasWrittenTheDeletions() {
		delete(0);
		// The pause writes the deletion, and the resume rebuilds the list with two rows.
		screen.pause().resume();
		assertEquals(2, rows().getChildCount());
		rows().getChildAt(1).performClick();
		assertEquals("Design 2", MainActivity.designParser.designs.get(my.currentDesignIndex).name);
	}

	@Test
	public void deletingEveryDesignClosesTheScreen() throws Exception {
		delete(0);
		// Deleted rows are only hidden, so row indexes stay fixed and 0, 1 and 2 still name the
		// three designs.
		delete(1);
		assertFalse(my.isFinishing());
		delete(2);
		assertTrue(my.isFinishing());
	}

	@Test
	public void editMakesTheSelectedDesignCurrent() throws Exception {
		rows().getChildAt(1).performClick();
		click(my, R.id.editDesignB);
		Intent started = shadowOf(my).getNextStartedActivity();
		assertEquals(HandEditorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Design 1", Screens.saved(my).name);
		assertEquals(1, my.getSharedPreferences(my.getPackageName(), Context.MODE_PRIVATE).getInt("currentDesignIndex_" + my.getPackageName(), -1));
	}

	@Test
	public void editAppliesPendingDeletionsFirst() throws Exception {
		delete(0);
		click(my, R.id.editDesignB);
		assertEquals(2, Screens.designsOnFile(my).size());
		// The pending deletion is written before the editor opens, and the design saved as current
		// is Design 1, the first one left.
		assertEquals("Design 1", Screens.saved(my).name);
	}

	@Test
	public void shareHandsTheSelectedDesignToFacebook() {
		click(my, R.id.shareB);
		// Confirming the share dialog starts a send intent aimed at one app's package.
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		Intent sent = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getPackage());
	}

	@Test
	public void scrollingToTheEndKeepsEveryDesignOnce() {
		save(12);
		assertEquals(12, rows().getChildCount());
		View scroll = my.findViewById(R.id.scrollViewItemsContent);
		// Scrolls until the last row's bottom meets the view's bottom edge; idle runs any loading
		// the scroll triggers, and the row count must stay at twelve with no row added twice.
		scroll.scrollTo(0, rows().getChildAt(11).getBottom() - scroll.getHeight());
		Screens.idle();
		assertEquals(12, rows().getChildCount());
	}
}

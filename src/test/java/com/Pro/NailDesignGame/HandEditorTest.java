/*
 * Opens the hand editor on the resumed design before each test. Each control is checked through
 * what it leaves behind: the button drawables, the design held in hand.cd, and the design saved
 * when back is pressed, which back() reads through Screens.saved.
 */
package com.Pro.NailDesignGame;

import static com.Pro.NailDesignGame.Screens.click;
import static com.Pro.NailDesignGame.Screens.saved;
import static com.Pro.NailDesignGame.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norbevik.Design;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The hand editor, reached from the main menu's Resume design. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandEditorTest {

	HandEditorActivity hand;

	@Before
	public void open() {
		Screens.host();
		hand = Screens.resumeDesign().get();
	}

	int drawable(int id) {
		return Screens.drawableOf(hand, id);
	}

	Design back() throws Exception {
		hand.onBackPressed();
		// Back saves the current design, so saved() returns what the editor held.
		return saved(hand);
	}

	@Test
	public void skinToneIsMarkedAndKept() throws Exception {
		click(hand, R.id.skin3I);
		// The chosen skin button shows its _sel drawable and the others their plain one.
		assertEquals(R.drawable.hand_color_button3_sel, drawable(R.id.skin3I));
		assertEquals(R.drawable.hand_color_button0, drawable(R.id.skin0I));
		click(hand, R.id.skin1I);
		assertEquals(R.drawable.hand_color_button3, drawable(R.id.skin3I));
		assertEquals("1", back().skin);
	}

	@Test
	public void nailShapeIsMarkedKeptAndMarkedAgainOnReopening() throws Exception {
		// The seed design is oval, the shape of the second button.
		assertEquals(R.drawable.nail_selection_button1_sel, drawable(R.id.nail1I));
		click(hand, R.id.nail2I);
		assertEquals(R.drawable.nail_selection_button2_sel, drawable(R.id.nail2I));
		assertEquals(R.drawable.nail_selection_button1, drawable(R.id.nail1I));
		// Pressing nail2I stores shape 1, while nail0I stores shape 0: button numbers are not
		// shape ids.
		assertEquals("1", back().shape);
		hand = Screens.resumeDesign().get();
		// Reopening marks the button of the stored shape.
		assertEquals(R.drawable.nail_selection_button2_sel, drawable(R.id.nail2I));
		assertEquals(R.drawable.nail_selection_button1, drawable(R.id.nail1I));
		click(hand, R.id.nail0I);
		assertEquals("0", back().shape);
	}

	@Test
	public void backgroundArrowsStepFromTheDesignsBackgroundAndWrap() throws Exception {
		// Resumed on background 7, the arrows step to its neighbours, and wrap at 10 and 0.
		Design d = saved(hand);
		d.bgd = "7";
		// Writes background 7 into the current design so that the next resume starts there.
		hand.cd.saveCurrentDesign(hand, d);
		hand = Screens.resumeDesign().get();
		touch(hand.findViewById(R.id.leftBgI), 5, 5);
		assertEquals("6", hand.cd.cuurentDesign.bgd);
		touch(hand.findViewById(R.id.rightBgI), 5, 5);
		touch(hand.findViewById(R.id.rightBgI), 5, 5);
		assertEquals("8", hand.cd.cuurentDesign.bgd);
		// From 8, three steps right go to 9, then 10, then wrap to 0.
		for (int i = 0; i < 3; i++) touch(hand.findViewById(R.id.rightBgI), 5, 5);
		assertEquals("0", hand.cd.cuurentDesign.bgd);
		touch(hand.findViewById(R.id.leftBgI), 5, 5);
		// One step left from 0 wraps to 10, the last background.
		assertEquals("10", back().bgd);
	}

	@Test
	public void musicComesBackAfterAPause() {
		Screens.pauseAndResumeRestartTheMusic(Screens.resumeDesign());
	}

	@Test
	public void ringArrowsWrapBothWays() throws Exception {
		// The seed ring is the second of group 0; there are three in group 0 and two in group 1.
		touch(hand.findViewById(R.id.leftRingI), 5, 5);
		// Two left steps from ring 1 of group 0 go to ring 0, then past the group's start to the
		// last ring of group 1, index 1.
		touch(hand.findViewById(R.id.leftRingI), 5, 5);
		assertEquals("1", hand.cd.cuurentDesign.fingers.get(2).ringGroupIndex);
		assertEquals("1", hand.cd.cuurentDesign.fingers.get(2).ringIndex);
		// One right step from the last ring of the last group wraps to ring 0 of group 0.
		touch(hand.findViewById(R.id.rightRingI), 5, 5);
		Design d = back();
		assertEquals("0", d.fingers.get(2).ringGroupIndex);
		assertEquals("0", d.fingers.get(2).ringIndex);
	}

	@Test
	public void eachNailOpensTheNailEditorForItsFinger() {
		for (int finger = 0; finger < 5; finger++) {
			Screens.tapNail(hand, finger);
			Intent started = shadowOf(hand).getNextStartedActivity();
			assertEquals(LayersActivity.class.getName(), started.getComponent().getClassName());
			// Each nail starts LayersActivity with its finger index, 0 to 4, in the currentFinger
			// extra.
			assertEquals(finger, started.getIntExtra("currentFinger", -1));
			// Hands back a cancelled result before the next nail is tapped.
			hand.onActivityResult(0, android.app.Activity.RESULT_CANCELED, null);
		}
	}

	@Test
	public void finishSavesAndOpensTheFinishScreen() throws Exception {
		click(hand, R.id.skin2I);
		click(hand, R.id.finishB);
		assertEquals(FinishActivity.class.getName(), shadowOf(hand).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hand.isFinishing());
		// Finish also saves, so the skin 2 picked just before is on file.
		assertEquals("2", saved(hand).skin);
	}

	@Test
	public void backReturnsTheChangeToTheMainMenu() throws Exception {
		MainActivity main = MainMenuTest.launchPastTutorial();
		click(main, R.id.resumeDesignB);
		ActivityController<HandEditorActivity> editor = Screens.open(main, HandEditorActivity.class);
		click(editor.get(), R.id.skin3I);
		editor.get().onBackPressed();
		assertTrue(editor.get().isFinishing());
		// The editor's result code and intent are handed to the main menu by hand.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
		Screens.idle();
		// The main menu takes the edited skin from the returned result.
		assertEquals("3", main.currentDesign.skin);
	}
}

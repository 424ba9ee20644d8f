/*
 * Walks one first launch through the whole tutorial. The main menu's New design opens the hand
 * editor at step 1, and each step advances only when the control it points at is used. Steps 1 to
 * 3 run in the hand editor, 4 to 9 in the layers editor for nail 1, and 10 to 14 in the editor for
 * nail 2, with the count carrying over between screens. Finishing at step 14 sets the counter to 0
 * and frees every control.
 */
package com.Pro.NailDesignGame;

import static com.Pro.NailDesignGame.Screens.click;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The guided tutorial of a first launch, steps 1 to 14 across both editors. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {

	@Before
	public void host() {
		Screens.host();
	}

	@Test
	public void stepsLeadThroughBothEditorsAndFreeEveryControl() {
		// With no stored run count this is a first launch, so New design opens the editor with the
		// tutorial on.
		MainActivity main = MainMenuTest.launch();
		click(main, R.id.newDesignB);
		HandEditorActivity hand = Screens.open(main, HandEditorActivity.class).get();
		assertEquals(1, hand.tutorial);
		assertEquals(View.VISIBLE, hand.findViewById(R.id.tutorI).getVisibility());
		// Only the control the step points at acts.
		click(hand, R.id.skin1I);
		click(hand, R.id.finishB);
		assertEquals(1, hand.tutorial);
		click(hand, R.id.skin2I);
		assertEquals(2, hand.tutorial);
		click(hand, R.id.nail2I);
		assertEquals(3, hand.tutorial);
		// The thumb tap at step 3 starts nothing, so the next intent openNail reads is the one
		// from nail 1.
		Screens.tapNail(hand, 0);
		assertEquals(3, hand.tutorial);

		LayersActivity layers = Screens.openNail(hand, 1).get();
		assertEquals(4, layers.tutorial);
		// Next is ignored at step 4, and the menu stays on prints.
		click(layers, R.id.buttonNext);
		assertEquals(0, layers.currentMenu);
		click(layers, 200001);
		assertEquals(5, layers.tutorial);
		click(layers, R.id.button2);
		assertEquals(6, layers.tutorial);
		click(layers, 200004);
		assertEquals(7, layers.tutorial);
		click(layers, R.id.buttonPaint);
		assertEquals(8, layers.tutorial);
		click(layers, 300004);
		assertEquals(9, layers.tutorial);
		// Back in the hand editor the step stays at 9 until nail 2 is tapped, which opens its
		// editor at step 10.
		Screens.backToHand(layers, hand);
		assertEquals(9, hand.tutorial);

		layers = Screens.openNail(hand, 2).get();
		assertEquals(10, layers.tutorial);
		click(layers, R.id.menu);
		assertEquals(11, layers.tutorial);
		click(layers, 500002);
		assertEquals(12, layers.tutorial);
		click(layers, 300001);
		assertEquals(13, layers.tutorial);
		click(layers, R.id.buttonPaint);
		assertEquals(14, layers.tutorial);
		assertEquals(View.VISIBLE, layers.findViewById(R.id.finishTutR).getVisibility());
		click(layers, R.id.finishTutR);
		assertEquals(0, layers.tutorial);
		assertEquals(View.GONE, layers.findViewById(R.id.tutorTextR).getVisibility());

		// Every control is free again: Next moves from the prints to the colours, and back in the
		// hand editor a skin acts.
		assertEquals(0, layers.currentMenu);
		click(layers, R.id.buttonNext);
		assertEquals(1, layers.currentMenu);
		Screens.backToHand(layers, hand);
		assertEquals(0, hand.tutorial);
		click(hand, R.id.skin3I);
		assertEquals("3", hand.cd.cuurentDesign.skin);
	}
}

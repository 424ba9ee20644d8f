/*
 * Tests the layers editor for one nail: prints, colours, stickers and top coats picked from its
 * item list, layer moves, undo, and how the finished finger reaches the hand editor. Each test
 * launches the menu past the tutorial, starts a new design, opens the hand editor and taps the
 * thumb, keeping both activities. back hands the layers result to the hand editor as the app does
 * and returns the thumb from the hand's current design, so checks made on it see what was
 * committed, not the editor's working list.
 */
package com.Pro.NailDesignGame;

import static com.Pro.NailDesignGame.Screens.click;
import static com.Pro.NailDesignGame.Screens.item;
import static com.Pro.NailDesignGame.Screens.itemCount;
import static com.Pro.NailDesignGame.Screens.pick;
import static com.Pro.NailDesignGame.Screens.pickGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbevik.Finger;
import com.norbevik.PrintParser;
import com.norbevik.StickerParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The nail editor, opened on the thumb of a new design. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NailEditorTest {

	HandEditorActivity hand;
	LayersActivity layers;
	/**
	 * The print and sticker parsers held in MainActivity's static fields just after the menu
	 * launched, kept to compare once the new design has opened.
	 */
	PrintParser menuPrints;
	StickerParser menuStickers;

	@Before
	public void open() {
		Screens.host();
		MainActivity main = MainMenuTest.launchPastTutorial();
		menuPrints = MainActivity.pp;
		menuStickers = MainActivity.sp;
		click(main, R.id.newDesignB);
		hand = Screens.open(main, HandEditorActivity.class).get();
		// Finger 0 is the thumb; openNail draws the hand and touches the thumb's zone.
		layers = Screens.openNail(hand, 0).get();
	}

	Finger back() {
		Screens.backToHand(layers, hand);
		assertTrue(layers.isFinishing());
		// Read from the hand editor's current design after the result has been applied.
		return hand.cd.cuurentDesign.fingers.get(0);
	}

	@Test
	public void printGroupAndPrintGoOnTheNailAndItsLayerButton() {
		// The editor opens on the prints menu, 0; the tests show colours as 1, stickers as 2 and
		// top coats as 3.
		assertEquals(0, layers.currentMenu);
		pickGroup(layers, 1);
		assertEquals("Stripes", ((TextView) layers.findViewById(R.id.menuSelectedText)).getText().toString());
		assertEquals(3, itemCount(layers));
		pick(layers, 1);
		assertEquals("line002", layers.layers.get(0).patternID);
		// The pick goes onto layer 0 and draws a bitmap on the first layer button.
		assertTrue(((ImageButton) layers.findViewById(R.id.button1)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		Finger thumb = back();
		assertEquals("1", thumb.layerCount);
		assertEquals("line002", thumb.layers.get(0).patternID);
		// The committed finger keeps the print's group as well, and its layer count as the string
		// "1".
		assertEquals(1, thumb.layers.get(0).patternGroup);
	}

	@Test
	public void theNewDesignsNailGetsListsLoadedForItsShape() {
		// The main menu loaded the lists for the stored oval design; the new design is pointed.
		assertNotSame(menuPrints, MainActivity.pp);
		assertNotSame(menuStickers, MainActivity.sp);
	}

	@Test
	public void aPrintKeepsTheShatterAndMagnetOfTheColourUnderIt() {
		// Colour item 5 sets a shatter and item 6 with a magnet sets a magnet; a print picked on
		// top must keep each of them on layer 0.
		click(layers, R.id.buttonPaint);
		pick(layers, 5);
		click(layers, R.id.buttonPaint);
		pick(layers, 2);
		assertNotEquals(0, layers.layers.get(0).shater);
		click(layers, R.id.buttonPaint);
		pick(layers, 6);
		click(layers, R.id.magnetIcon3);
		click(layers, R.id.buttonPaint);
		pick(layers, 3);
		assertNotEquals(0, layers.layers.get(0).magnet);
		// magnetIcon3 stores magnet index 2: the icons count from 1, the index from 0.
		assertEquals(2, layers.layers.get(0).magnetIndex);
	}

	@Test
	public void coloursPlainShatteredAndMagnetic() {
		click(layers, R.id.buttonNext);
		assertEquals(1, layers.currentMenu);
		pickGroup(layers, 3);
		pick(layers, 2);
		assertEquals(3, layers.layers.get(0).colorGroup);
		assertEquals(2, layers.layers.get(0).colorIndex);
		// A plain colour has mask -1.
		assertEquals(-1, layers.layers.get(0).colorMask);
		// Item 5 of every group is shattered: one of its five masks at random.
		pick(layers, 5);
		assertTrue(layers.layers.get(0).colorMask >= 0 && layers.layers.get(0).colorMask < 5);
		// Item 6 is magnetic: nothing is committed until a magnet is chosen.
		pick(layers, 6);
		assertEquals(View.VISIBLE, layers.findViewById(R.id.magnethicMenu).getVisibility());
		// The layer still holds index 5 from the shattered pick, because nothing is committed
		// until a magnet is chosen.
		assertEquals(5, layers.layers.get(0).colorIndex);
		click(layers, R.id.magnetIcon3);
		Finger thumb = back();
		// Only after magnetIcon3 do index 6, magnet 2 and group 3 reach the finger.
		assertEquals(6, thumb.layers.get(0).colorIndex);
		assertEquals(2, thumb.layers.get(0).magnetIndex);
		assertEquals(3, thumb.layers.get(0).colorGroup);
	}

	@Test
	public void nextGoesToTheNextLayerAndLayerButtonsSelect() {
		pick(layers, 3);
		// The first Next moves from prints to colours, and the second moves on to layer 2, showing
		// its button.
		click(layers, R.id.buttonNext);
		click(layers, R.id.buttonNext);
		assertEquals(2, layers.currentLayer);
		assertEquals(View.VISIBLE, layers.findViewById(R.id.button2).getVisibility());
		pick(layers, 4);
		// currentLayer counts from 1 while the layers list counts from 0: button1 sets
		// currentLayer 1, whose print fill003 sits at layers.get(0).
		click(layers, R.id.button1);
		assertEquals(1, layers.currentLayer);
		assertEquals("fill003", layers.layers.get(0).patternID);
		Finger thumb = back();
		assertEquals("2", thumb.layerCount);
		// Layer 2's print fill004 lands at index 1, and the count becomes "2".
		assertEquals("fill004", thumb.layers.get(1).patternID);
	}

	@Test
	public void upAndDownMoveTheSelectedLayer() {
		pick(layers, 1);
		click(layers, R.id.buttonNext);
		click(layers, R.id.buttonNext);
		// The new slot is empty, so up has nothing to move.
		click(layers, R.id.buttonUp);
		assertEquals(2, layers.currentLayer);
		// Only one layer exists so far.
		assertEquals(1, layers.layers.size());
		pick(layers, 2);
		// With fill002 on layer 2, up swaps it with layer 1, and the selection follows to 1.
		click(layers, R.id.buttonUp);
		assertEquals("fill002", layers.layers.get(0).patternID);
		assertEquals("fill001", layers.layers.get(1).patternID);
		assertEquals(1, layers.currentLayer);
		// Down swaps the two back.
		click(layers, R.id.buttonDown);
		assertEquals("fill001", layers.layers.get(0).patternID);
		assertEquals("fill002", back().layers.get(1).patternID);
	}

	@Test
	public void undoStepsBackThroughTheLastFourPicks() {
		for (int i = 1; i <= 5; i++) pick(layers, i);
		// Five picks, fill001 to fill005, keep four undo states.
		assertEquals(4, layers.layersUndo.size());
		click(layers, R.id.buttonUndo);
		// Each undo restores the print from before the last pick: first fill004, and after two
		// more, fill002.
		assertEquals("fill004", layers.layers.get(0).patternID);
		click(layers, R.id.buttonUndo);
		click(layers, R.id.buttonUndo);
		assertEquals("fill002", layers.layers.get(0).patternID);
		click(layers, R.id.buttonUndo);
		assertEquals("fill005", back().layers.get(0).patternID);
	}

	@Test
	public void stickerGroupAndSticker() {
		click(layers, R.id.buttonSticker);
		assertEquals(2, layers.currentMenu);
		// Stickers are menu 2, where Next is hidden.
		assertEquals(View.INVISIBLE, layers.findViewById(R.id.buttonNext).getVisibility());
		pickGroup(layers, 1);
		pick(layers, 2);
		Finger thumb = back();
		// The sticker group and item reach the finger as strings.
		assertEquals("1", thumb.stickerGroupIndex);
		assertEquals("2", thumb.stickerIndex);
	}

	@Test
	public void topCoats() {
		click(layers, R.id.buttonTopCoat);
		// Top coats are menu 3; the picked index reaches the finger as a string.
		assertEquals(3, layers.currentMenu);
		pick(layers, 3);
		assertEquals("3", back().topCoatIndex);
	}

	@Test
	public void paintButtonSwitchesBetweenPrintsAndColours() {
		click(layers, R.id.buttonPaint);
		// Paint switches from prints to colours, opening on the Violet group, and a second press
		// returns to prints on the same layer 1.
		assertEquals(1, layers.currentMenu);
		assertEquals("Violet", ((TextView) layers.findViewById(R.id.menuSelectedText)).getText().toString());
		click(layers, R.id.buttonPaint);
		assertEquals(0, layers.currentMenu);
		assertEquals(1, layers.currentLayer);
		// From stickers it goes back to the colours and shows Next again.
		click(layers, R.id.buttonSticker);
		click(layers, R.id.buttonPaint);
		assertEquals(View.VISIBLE, layers.findViewById(R.id.buttonNext).getVisibility());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextTwentyItems() {
		// The list starts with twenty items; itemCount counts only RelativeLayout slots, so an
		// empty half of a row is skipped.
		assertEquals(20, itemCount(layers));
		View scroll = layers.findViewById(R.id.scrollViewItemsContent);
		ViewGroup rows = (ViewGroup) layers.findViewById(R.id.itemsContent);
		// Scrolling the last row's bottom to the view's bottom edge loads five more items, making
		// 25.
		scroll.scrollTo(0, rows.getChildAt(rows.getChildCount() - 1).getBottom() - scroll.getHeight());
		Screens.idle();
		assertEquals(25, itemCount(layers));
		// Item 24, the last one loaded, is the print fill024.
		pick(layers, 24);
		assertEquals("fill024", layers.layers.get(0).patternID);
	}

	@Test
	public void backPutsTheFingerIntoTheDesignAndTheHandRedraws() throws Exception {
		pick(layers, 2);
		click(layers, R.id.buttonSticker);
		pick(layers, 1);
		click(layers, R.id.buttonTopCoat);
		pick(layers, 1);
		Finger thumb = back();
		assertEquals("fill002", thumb.layers.get(0).patternID);
		assertEquals("1", thumb.stickerIndex);
		assertEquals("1", thumb.topCoatIndex);
		// Screens.saved reads the current design from storage, so this proves the hand editor
		// wrote the updated finger and did not only keep it in memory.
		Finger saved = Screens.saved(hand).fingers.get(0);
		assertEquals("1", saved.layerCount);
		assertEquals("1", saved.topCoatIndex);
		assertNotEquals(null, hand.rukaView1);
	}
}

/*
 * Robolectric tests that save designs through the current-design and saved-design parsers, read
 * them back with fresh parser objects, and check the print and sticker lists loaded for each nail
 * shape. Before each test, host() runs and the application context is fetched. The design()
 * fixtures derive every layer field from its finger and layer index, so each value read back can
 * be checked by arithmetic.
 */
package com.norbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules the jobs rest on: the design files and the lists kept per nail shape. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataTest {

	/**
	 * The five shape keys the last test loops over, loading prints and stickers for each.
	 */
	static final String[] SHAPES = {"nailshapeshort", "nailshapesquare", "nailshapeoval", "nailshaperound", "nailshapepointed"};
	Context context;

	@Before
	public void host() {
		// Runs before each test, ahead of fetching the application context.
		com.Pro.NailDesignGame.Screens.host();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds the fixture: patternGroup is f, patternID is "dot00" plus l+1, colorGroup is l,
	 * colorIndex is f+l, colorMask is 3 only on layer 1 and magnetIndex is 7 only on layer 2;
	 * every other layer gets -1 for both.
	 */
	static Design design(String name, String date, int fingers, int layers) {
		Design d = new Design();
		d.name = name;
		d.date = date;
		d.shape = "1";
		for (int f = 0; f < fingers; f++) {
			Finger finger = new Finger();
			finger.layerCount = String.valueOf(layers);
			// The sticker index is the finger's own index, so finger 4 reads back "4".
			finger.stickerIndex = String.valueOf(f);
			for (int l = 0; l < layers; l++) {
				Layer layer = new Layer();
				layer.patternGroup = f;
				layer.patternID = "dot00" + (l + 1);
				layer.colorGroup = l;
				layer.colorIndex = f + l;
				layer.colorMask = l == 1 ? 3 : -1;
				layer.magnetIndex = l == 2 ? 7 : -1;
				finger.layers.add(layer);
			}
			d.fingers.add(finger);
		}
		return d;
	}

	@Test
	public void currentDesignIsPaddedToFiveFingersOfEightLayers() throws Exception {
		CurrentDesignParser cd = new CurrentDesignParser();
		cd.saveCurrentDesign(context, design("Mine", "1-2-2026", 2, 3));
		// A new parser is used so the assertions see what loadCurrentDesign reads from storage,
		// not the object just saved.
		cd = new CurrentDesignParser();
		cd.loadCurrentDesign(context);
		Design d = cd.cuurentDesign;
		assertEquals("Mine", d.name);
		assertEquals("1-2-2026", d.date);
		// Only 2 fingers of 3 layers were saved, yet 5 fingers of 8 layers come back.
		assertEquals(5, d.fingers.size());
		for (Finger finger : d.fingers) assertEquals(8, finger.layers.size());
		// Finger 1, layer 1 traces to dot002, group 1, colorIndex 1+1=2 and mask 3.
		Layer kept = d.fingers.get(1).layers.get(1);
		assertEquals("dot002", kept.patternID);
		assertEquals(1, kept.patternGroup);
		assertEquals(1, kept.colorGroup);
		assertEquals(2, kept.colorIndex);
		assertEquals(3, kept.colorMask);
		assertEquals(7, d.fingers.get(1).layers.get(2).magnetIndex);
		// layerCount keeps the saved "3" rather than the padded 8.
		assertEquals("3", d.fingers.get(1).layerCount);
		// Finger 4 was never saved, so it holds only padding and its count is "0".
		Layer filler = d.fingers.get(4).layers.get(0);
		assertEquals("fillempty", filler.patternID);
		assertEquals(-1, filler.colorMask);
		assertEquals("0", d.fingers.get(4).layerCount);
	}

	@Test
	public void theSeedDesignIsSavedOnFirstLoad() throws Exception {
		// The file must be absent at the start; the load then builds the seed design and writes
		// it.
		assertFalse(new AndroidFileIO(context).fileExsist("currentdesign.xml"));
		CurrentDesignParser cd = new CurrentDesignParser();
		cd.loadCurrentDesign(context);
		assertEquals("Example", cd.cuurentDesign.name);
		assertEquals("1", cd.cuurentDesign.fingers.get(2).ringIndex);
		assertTrue(new AndroidFileIO(context).fileExsist("currentdesign.xml"));
	}

	@Test
	public void savedDesignsAreWrittenAndReadBackInOrder() throws Exception {
		DesignParser empty = new DesignParser();
		empty.loadAllDesigns(context);
		// With nothing saved, loading gives an empty list rather than failing.
		assertTrue(empty.designs.isEmpty());

		ArrayList<Design> designs = new ArrayList<Design>();
		designs.add(design("First", "3-4-2026", 5, 8));
		designs.add(design("Second", "5-6-2026", 5, 2));
		new DesignParser().saveAllDesigns(context, designs);
		DesignParser parser = new DesignParser();
		parser.loadAllDesigns(context);
		assertEquals(2, parser.designs.size());
		assertEquals("First", parser.designs.get(0).name);
		assertEquals("3-4-2026", parser.designs.get(0).date);
		assertEquals("Second", parser.designs.get(1).name);
		assertEquals("5-6-2026", parser.designs.get(1).date);
		assertEquals("1", parser.designs.get(1).shape);
		assertEquals(8, parser.designs.get(0).fingers.get(4).layers.size());
		// Last layer of finger 4 in "First": l=7 gives dot008 and colorGroup 7, and colorIndex is
		// 4+7=11.
		Layer layer = parser.designs.get(0).fingers.get(4).layers.get(7);
		assertEquals("dot008", layer.patternID);
		assertEquals(7, layer.colorGroup);
		assertEquals(11, layer.colorIndex);
		assertEquals("4", parser.designs.get(1).fingers.get(4).stickerIndex);
	}

	/**
	 * Collects print ids in list order, so contains() checks can compare shapes.
	 */
	static ArrayList<String> prints(PrintGroup group) {
		ArrayList<String> ids = new ArrayList<String>();
		for (Print p : group.prints) ids.add(p.id);
		return ids;
	}

	@Test
	public void printsAndStickersAreKeptPerNailShape() throws Exception {
		PrintParser oval = new PrintParser();
		oval.load(context, "nailshapeoval");
		PrintParser square = new PrintParser();
		square.load(context, "nailshapesquare");
		// Group 9 holds different prints per shape: oval has misc002 and square has misc003.
		ArrayList<String> ovalMisc = prints(oval.groups.get(9));
		ArrayList<String> squareMisc = prints(square.groups.get(9));
		assertTrue(ovalMisc.contains("misc002"));
		assertFalse(ovalMisc.contains("misc003"));
		assertTrue(squareMisc.contains("misc003"));
		assertFalse(squareMisc.contains("misc002"));

		StickerParser ovalStickers = new StickerParser();
		ovalStickers.load(context, "nailshapeoval");
		StickerParser squareStickers = new StickerParser();
		squareStickers.load(context, "nailshapesquare");
		// Sticker group 0 is larger for oval (5) than for square (4).
		assertEquals(5, ovalStickers.groups.get(0).stickers.size());
		assertEquals(4, squareStickers.groups.get(0).stickers.size());

		// Saved group indices stay valid whatever the shape: every group keeps an item, and
		// sticker 0 is always none.
		for (String shape : SHAPES) {
			PrintParser pp = new PrintParser();
			pp.load(context, shape);
			StickerParser sp = new StickerParser();
			sp.load(context, shape);
			// Every shape yields 11 print groups, each nonempty, with fill000 first in group 0.
			assertEquals(11, pp.groups.size());
			for (PrintGroup g : pp.groups) assertFalse(shape + " " + g.name, g.prints.isEmpty());
			assertEquals("fill000", pp.groups.get(0).prints.get(0).id);
			for (StickerGroup g : sp.groups) assertEquals("empty", g.stickers.get(0).id);
		}
	}
}

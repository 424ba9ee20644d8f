/*
 * Shows the saved nail designs as a scrollable list and draws the selected one on a full hand
 * preview, with buttons to edit, share or delete it. onCreate loads the parsers shared through
 * MainActivity, builds one row per design with drawMyDesignItems, and adds a RukaView whose onDraw
 * composites the hand, five nails and a ring for currentDesignIndex. Rows and preview build each
 * nail the same way: connectNLayer merges a finger's colour layers, and drawFinger clips the
 * result to the nail shape and paints the top coat and sticker over it. drawFinger reads the
 * shared fields layers, nailShape, topCoat and sticker, so the caller must load them first.
 * Deletions are only queued in deletedDesignsIndex and hidden on screen; deleteDesign removes them
 * from the list and saves it when editing starts, on back or on pause.
 */
package com.Pro.NailDesignGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norbevik.AutoResizeTextView;
import com.norbevik.ColorParser;
import com.norbevik.CurrentDesignParser;
import com.norbevik.Design;
import com.norbevik.DesignParser;
import com.norbevik.FacebookHelper;
import com.norbevik.ImageHelper;
import com.norbevik.Layer;
import com.norbevik.PrintParser;
import com.norbevik.ShapeParser;
import com.norbevik.StickerParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Gets scroll callbacks from its ObservableScrollView through ScrollViewListener and uses them to
 * add rows when the list bottom is reached.
 */
public class MyDesignActivity extends Activity implements ScrollViewListener {

	/**
	 * left hosts the hand preview and is the area captured for sharing; main carries the selected
	 * design's background.
	 */
	LinearLayout editDesignB, shareB, left, right, main;
	/**
	 * When true, onPause stops the shared music player. It is set false before opening the editor
	 * or going back, so the music keeps playing, and set true again in onResume.
	 */
	boolean isPause=true;
	/**
	 * hand, ring, kruna and nailShape are decoded for each draw and recycled before the next one;
	 * bitmap keeps the last share capture and bg the last decoded background.
	 */
	Bitmap hand, ring, kruna, nailShape, bitmap, bg;
	private Bitmap sticker, topCoat;
	/**
	 * Every bitmap decode in this activity uses these options, which ask for ARGB_8888 pixels.
	 */
	public BitmapFactory.Options options;
	private SharedPreferences mPrefs;
	SharedPreferences.Editor editor;
	/**
	 * start and end bound the rows built by one drawMyDesignItems call, size is the design count
	 * when the list was built and shift is the page length. curentShapeID is the preview's shape
	 * code and currentDesignIndex is the selected design.
	 */
	int size, shift, start, end, curentShapeID, currentDesignIndex;

	LinearLayout itemsContent;
	/**
	 * Working list for the finger being drawn. It holds the same Layer objects as the design's
	 * finger, so recycling their bm here also clears them on the design.
	 */
	ArrayList<Layer> layers;
	float scale;
	/**
	 * nLayer holds the merged colour of the last nail drawn; layer0 is the plain base under every
	 * finger's layers.
	 */
	Layer nLayer, layer, layer0;
	/**
	 * srcIn keeps source pixels only where the destination is opaque, which clips colour to a nail
	 * shape; srcOver paints on top of what is already there.
	 */
	Xfermode srcIn, srcOver;
	String currentShape;
	FacebookHelper face;
	RelativeLayout prevContainer;
	AutoResizeTextView editDesignT, shareT;
	public  Typeface font;
	/**
	 * Screen diagonal in inches, set in onCreate; the thresholds 4, 6 and 9 choose text sizes,
	 * offsets and the hand's placement.
	 */
	double inches = 0;
	RukaView rukaView1;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_design);

		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		System.gc();
		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    // Diagonal pixel count divided by dots per inch. Example: 1080 by 1920 at 480 dpi gives
	    // sqrt(1166400 + 3686400) ≈ 2203 pixels, about 4.59 inches, so the smallest text sizes are
	    // used and the hand is centered.
	    inches = Math.sqrt((dm.widthPixels * dm.widthPixels) + (dm.heightPixels * dm.heightPixels))/ dm.densityDpi;
	    scale = this.getResources().getDisplayMetrics().density;
	    font = Typeface.createFromAsset(this.getAssets(), "bellerose.ttf");
	    
		layers = new ArrayList<Layer>();
		deletedDesignsIndex = new ArrayList<Integer>();
		editDesignT = (AutoResizeTextView) findViewById(R.id.editDesignT);
		shareT = (AutoResizeTextView) findViewById(R.id.shareT);
		editDesignT.setTypeface(font);
		shareT.setTypeface(font);
		
		// On screens over 6 inches scale is doubled, so every dp offset and margin computed from
		// it, including the finger positions in RukaView, becomes twice as large.
		if (inches > 9) {
			shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			editDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			scale = scale * 2;
		}
		else if (inches > 6) {
			shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			editDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			scale = scale * 2;
		}
		else {
			shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			editDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
			
		scrollView = (ObservableScrollView) findViewById(R.id.scrollViewItemsContent);
		scrollView.setScrollViewListener(this);
		editDesignB = (LinearLayout) findViewById(R.id.editDesignB);
		// Default shape name passed to the print and sticker parsers; onDraw replaces it with the
		// shape of the design on show.
		currentShape = "nailshapepointed";
		// Each parser is shared through a static field on MainActivity and loaded only while it is
		// still null. A failed load is printed and not rethrown, so the parser keeps whatever
		// state load left it in.
		if (MainActivity.cp == null) {
			MainActivity.cp = new ColorParser();
			try {
				MainActivity.cp.load(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (MainActivity.shp == null) {
			MainActivity.shp = new ShapeParser();
			try {
				MainActivity.shp.load(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (MainActivity.pp == null) {
			MainActivity.pp = new PrintParser();
			try {
				MainActivity.pp.load(this, currentShape);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (MainActivity.sp == null) {
			MainActivity.sp = new StickerParser();
			try {
				MainActivity.sp.load(this, currentShape);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (MainActivity.designParser == null) {
			MainActivity.designParser = new DesignParser();
			try {
				MainActivity.designParser.loadAllDesigns(MyDesignActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// size and shift both equal the design count, so the first drawMyDesignItems call builds
		// every row in one pass and end reaches size.
		start = 0;
		size = MainActivity.designParser.designs.size();
		shift = MainActivity.designParser.designs.size();

		mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		editor = mPrefs.edit();
		currentDesignIndex = 0;

		editDesignB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Going to the editor keeps the music playing, because onPause then skips stopping
				// it.
				isPause=false;
				// The button sound plays only when the sound preference, which defaults to on, is
				// enabled.
				if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true)) {
					UIAplication.snd.play(UIAplication.button);
				}

				// Queued deletions are applied first, and deleteDesign also saves the current
				// design, so only one save path runs. Example: with design 2 queued and design 4
				// selected, design 2 is removed and the saved design is the one now at index 3.
				if (deletedDesignsIndex.size() > 0) {
					deleteDesign();
				} else {
					CurrentDesignParser cd = new CurrentDesignParser();
					if (currentDesignIndex < MainActivity.designParser.designs.size()) {
						cd.saveCurrentDesign(MyDesignActivity.this, MainActivity.designParser.designs.get(currentDesignIndex));
					}
				}

				// The selected index is stored under a key that includes the package name; commit
				// writes it synchronously before the editor starts.
				editor.putInt("currentDesignIndex_" + getPackageName(), currentDesignIndex);
				editor.commit();
				Intent i = new Intent(MyDesignActivity.this, HandEditorActivity.class);
				// Request code 0. When the editor returns, onActivityResult rebuilds the list.
				startActivityForResult(i, 0);
				overridePendingTransition(R.anim.slide2, R.anim.slide);
			}
		});

		shareB = (LinearLayout) findViewById(R.id.shareB);
		shareB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true)) {
					UIAplication.snd.play(UIAplication.button);
				}
				ImageHelper imgH = new ImageHelper();
				// Any older background bitmap is recycled before a new one is decoded into bg.
				if (bg != null) {
					bg.recycle();
					bg = null;
				}
				System.gc();
				
				// The drawable name is "background_" followed by the design's bgd value, and
				// getIdentifier turns it into a resource id.
				bg = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
						"background_" + MainActivity.designParser.designs.get(currentDesignIndex).bgd, "drawable", getPackageName()), options);
				// The background goes on the preview panel only for the capture, center-cropped to
				// the panel's current size. After share is called, the panel is set back to fully
				// transparent.
				left.setBackgroundDrawable(new BitmapDrawable(getResources(), imgH.scaleCenterCrop(bg, left.getWidth(), left.getHeight())));
				// The capture holds the panel's hand drawing over the background just set.
				bitmap = getViewBitmap(left);
				// face is kept so onActivityResult can pass results on to it.
				face = new FacebookHelper(MyDesignActivity.this, bitmap);
				face.share();
				left.setBackgroundColor(Color.parseColor("#00000000"));
			}
		});

		left = (LinearLayout) findViewById(R.id.left);
		main = (LinearLayout) findViewById(R.id.main);
		// The main background starts from design 0, since currentDesignIndex was just set to 0.
		// This line needs at least one design in the list.
		main.setBackgroundResource(getResources().getIdentifier(
				"background_" + MainActivity.designParser.designs.get(currentDesignIndex).bgd, "drawable", getPackageName()));

		layer = new Layer(this);
		layer0 = new Layer(this);
		srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		srcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		// layer0's bitmap is the natural colour resource. It is the bottom of every finger's
		// colour merge and the fallback when a finger has no layers.
		layer0.bm = BitmapFactory.decodeResource(getResources(), R.drawable.colornatural, options);

		left = (LinearLayout) findViewById(R.id.left);
		// The hand drawing sits at the bottom center of the panel.
		left.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		itemsContent = (LinearLayout) findViewById(R.id.itemsContent);
		// Rows are built before the preview is added. drawMyDesignItems leaves nailShape, sticker
		// and topCoat loaded from the last row, and onDraw recycles them and loads its own.
		drawMyDesignItems();
		// RukaView fills the panel and redraws the selected design each time it is invalidated.
		rukaView1 = new RukaView(MyDesignActivity.this);
		rukaView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		left.addView(rukaView1);
	}

	/**
	 * Renders a view through its drawing cache and returns a bitmap of it, or null when no cache
	 * could be built. Focus and pressed state are cleared first so the capture shows the plain
	 * state, and caching is forced on while it runs.
	 */
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		int color = v.getDrawingCacheBackgroundColor();
		// The cache is built on a transparent background. If the view had a non-zero cache colour,
		// any cache built with that colour is destroyed first so that a new one is made.
		v.setDrawingCacheBackgroundColor(0);

		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		// A bitmap is made from the cache before the cache is destroyed. Then the view's own
		// caching flag and background colour are put back.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}

	/**
	 * Positions of designs whose rows were deleted on screen but which are still in the design
	 * list. Each entry is the index the design had when the list was built.
	 */
	ArrayList<Integer> deletedDesignsIndex;
	/**
	 * Removes queued designs from the shared list one at a time, shifting later queue entries and
	 * the selection so they keep pointing at the same designs. Example: designs 0 to 4, queue [1,
	 * 3], selection 4. Removing 1 drops the selection to 3 and the queued 3 to 2; removing 2 drops
	 * the selection to 2, leaving the old 0, 2 and 4 with the old 4 selected.
	 */
	void deleteDesign() {
		for (int i = 0; i < deletedDesignsIndex.size(); i++) {
			if (deletedDesignsIndex.get(i) < currentDesignIndex) {
				currentDesignIndex--;
			}
			for (int j = i + 1; j < deletedDesignsIndex.size(); j++) {
				if (deletedDesignsIndex.get(i) < deletedDesignsIndex.get(j)) {
					deletedDesignsIndex.set(j, deletedDesignsIndex.get(j) - 1);
				}
			}
			// The Integer is unboxed to an int so that remove(int) deletes by position instead of
			// searching for an equal element.
			MainActivity.designParser.designs.remove(Integer.valueOf((Integer) deletedDesignsIndex.get(i)).intValue());
		}
		// With an empty queue nothing is saved, so a second call, such as onPause after back, does
		// nothing.
		if (deletedDesignsIndex.size() > 0) {
			MainActivity.designParser.saveAllDesigns(MyDesignActivity.this, MainActivity.designParser.designs);
			deletedDesignsIndex.clear();
			if (currentDesignIndex < 0) {
				currentDesignIndex = 0;
			}

			CurrentDesignParser cd = new CurrentDesignParser();
			// When the selection falls past the end of the list, an empty Design is saved as the
			// current one.
			if (currentDesignIndex < MainActivity.designParser.designs.size())
				cd.saveCurrentDesign(MyDesignActivity.this, MainActivity.designParser.designs.get(currentDesignIndex));
			else {
				cd.saveCurrentDesign(MyDesignActivity.this, new Design());
			}

		}
	}

	/**
	 * Paints kruna over ring at the same origin on a new bitmap the size of ring, so anything of
	 * kruna beyond that area is cut off. onDraw must decode both first.
	 */
	Bitmap drawRing() {
		Bitmap pomBM;

		pomBM = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pomBM);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(false);

		Matrix matrix = new Matrix();
		canvas.drawBitmap(ring, matrix, paint);
		paint.setXfermode(srcOver);
		canvas.drawBitmap(kruna, matrix, paint);

		return pomBM;
	}

	/**
	 * Draws the selected design as a whole hand: the skin, then five decorated nails each with its
	 * own offset, scale and rotation, then a ring.
	 */
	private class RukaView extends ImageView {
		/**
		 * Finger offsets in dp, turned into pixels with +0.5 rounding. With scale 2, x1 = (int)(27
		 * × 2 + 0.5) = 54 and y2 = (int)(-48.5) = -48, so negative values place a nail above the
		 * hand bitmap's origin.
		 */
		int x1 = (int) (27 * scale + 0.5f), y1 = (int) (24 * scale + 0.5f),
		x2 = (int) (139 * scale + 0.5f), y2 = (int) (-24.5 * scale + 0.5),
		x3 = (int) (224 * scale + 0.5f), y3 = (int) (-21 * scale + 0.5f),
		x4 = (int) (293.5 * scale + 0.5), y4 = (int) (37.5 * scale + 0.5),
		x5 = (int) (304.5 * scale + 0.5), y5 = (int) (237 * scale + 0.5f),
		x6 = (int) (131.5 * scale + 0.5), y6 = (int) (91.5 * scale + 0.5),
		xC = (int) (0 * scale + 0.5f), yC;
		
		/**
		 * yC, the vertical shift of the whole drawing, is 40 dp on screens over 9 inches and 23 dp
		 * otherwise.
		 */
		public RukaView(Context context) {
			super(context);
			if (inches > 9) {
				yC = (int) (40 * scale + 0.5f);				
			}
			else {
				yC = (int) (23 * scale + 0.5f);
			}
		}

		/**
		 * Each draw recycles the previous bitmaps and decodes fresh ones for the selected design.
		 * The hand and ring depend on the design only, while the colour layers, sticker and top
		 * coat are loaded again for each finger.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);

			if (ring != null) {
				ring.recycle();
				ring = null;
			}
			if (kruna != null) {
				kruna.recycle();
				kruna = null;
			}
			if (nailShape != null) {
				nailShape.recycle();
				nailShape = null;
			}
			if (hand != null) {
				hand.recycle();
				hand = null;
			}
			if (sticker != null) {
				sticker.recycle();
				sticker = null;
			}
			if (topCoat != null) {
				topCoat.recycle();
				topCoat = null;
			}

			// skin is stored as text and parsed; codes 0 to 3 pick one of four hand images.
			int pomSkin = Integer.valueOf(MainActivity.designParser.designs.get(currentDesignIndex).skin);
			if (pomSkin == 0) {
				hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand0, options);
			} else if (pomSkin == 1) {
				hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand1, options);
			} else if (pomSkin == 2) {
				hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand2, options);
			} else if (pomSkin == 3) {
				hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand3, options);
			}

			// The ring is taken from the first ring entry whose group and index both match, as
			// text ignoring case, the values stored on finger 2 of the design. Its crown field
			// gives kruna.
			for (int w = 0; w < MainActivity.rp.rings.size(); w++) {
				if (MainActivity.designParser.designs.get(currentDesignIndex).fingers.get(2).ringGroupIndex
						.equalsIgnoreCase(String.valueOf(MainActivity.rp.rings.get(w).ringGroup))
						&& MainActivity.designParser.designs.get(currentDesignIndex).fingers.get(2).ringIndex
						.equalsIgnoreCase(String.valueOf(MainActivity.rp.rings.get(w).ringIndex))) {
					ring = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(MainActivity.rp.rings.get(w).ring, "drawable", getPackageName()), options);
					kruna = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(MainActivity.rp.rings.get(w).crown, "drawable", getPackageName()), options);
					break;
				}
			}
			// Shape codes 0 to 4 map to the five nail shape drawables. The name found here is also
			// used below to pick the matching top coats.
			curentShapeID = Integer.valueOf(MainActivity.designParser.designs.get(currentDesignIndex).shape);
			if (curentShapeID == 0) {
				currentShape = "nailshapeshort";
			} else if (curentShapeID == 1) {
				currentShape = "nailshapesquare";
			} else if (curentShapeID == 2) {
				currentShape = "nailshapeoval";
			} else if (curentShapeID == 3) {
				currentShape = "nailshaperound";

			} else if (curentShapeID == 4) {
				currentShape = "nailshapepointed";
			}

			nailShape = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(currentShape, "drawable", getPackageName()), options);

			// On screens over 4 inches the hand is centered horizontally in the panel; smaller
			// screens use a fixed shift of -5 pixels. Example: a panel 720 wide and a hand 600
			// wide give xC = 60.
			if (inches > 4) {
				xC = (left.getWidth()-hand.getWidth()) / 2;
			}
			else {
				xC = -5;
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(false);
			
			canvas.translate(xC, yC);

			// Drawing goes into an offscreen layer whose bounds start 25 dp above and left of the
			// translated origin, so nails placed at negative offsets are kept. restoreToCount at
			// the end composites the layer back onto the view.
			int sc = canvas.saveLayer(-(25 * scale + 0.5f), -(25 * scale + 0.5f), left
					.getWidth() + 5, left.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
			Matrix matrix = new Matrix();
			canvas.drawBitmap(hand, matrix, paint);

			// Each of the five fingers reloads the shared layers, sticker and top coat before
			// calling drawFinger, because drawFinger reads those fields instead of taking
			// arguments.
			for (int f = 0; f < 5; f++) {
				for (int i = 0; i < layers.size(); i++) {
					if (layers.get(i).bm != null) {
						layers.get(i).bm.recycle();
						layers.get(i).bm = null;
					}
				}
				if (sticker != null) {
					sticker.recycle();
					sticker = null;
				}
				if (topCoat != null) {
					topCoat.recycle();
					topCoat = null;
				}
				layers.clear();

				// For a design with fewer fingers nothing is loaded, so drawFinger has no layers
				// and that nail falls back to layer0.
				if (currentDesignIndex < MainActivity.designParser.designs.size() && f < MainActivity.designParser.designs.get(currentDesignIndex).fingers.size()) {
					// layerCount is text parsed on each pass. Layers are added by reference in
					// order, so index i in layers matches index i on the finger.
					for (int i = 0; i < Integer.valueOf(MainActivity.designParser.designs.get(currentDesignIndex).fingers.get(f).layerCount); i++) {
						layers.add(MainActivity.designParser.designs.get(currentDesignIndex).fingers.get(f).layers.get(i));

						// color is the resource id of the colour entry's lower-cased image name,
						// found through the group and index stored on the layer.
						layers.get(i).color = getResources().getIdentifier(
								MainActivity.cp.groups.get(layers.get(i).colorGroup).colors.get(layers.get(i).colorIndex).img.toLowerCase(), "drawable",
								getPackageName());

						// shater is resolved only when a mask is chosen, meaning colorMask is not
						// -1.
						if (layers.get(i).colorMask != -1) {
							layers.get(i).shater = getResources().getIdentifier(
									MainActivity.cp.groups.get(layers.get(i).colorGroup).colors.get(layers.get(i).colorIndex).masks
									.get(layers.get(i).colorMask), "drawable", getPackageName());
						}
						if (layers.get(i).magnetIndex != -1) {
							// magnetIndex 0 to 7 picks one of eight drawables; any other value
							// leaves magnet as it was.
							switch (layers.get(i).magnetIndex) {
							case 0:
								layers.get(i).magnet = R.drawable.magnetpolish1;
								break;
							case 1:
								layers.get(i).magnet = R.drawable.magnetpolish2;
								break;
							case 2:
								layers.get(i).magnet = R.drawable.magnetpolish3;
								break;
							case 3:
								layers.get(i).magnet = R.drawable.magnetpolish4;
								break;
							case 4:
								layers.get(i).magnet = R.drawable.magnetpolish5;
								break;
							case 5:
								layers.get(i).magnet = R.drawable.magnetpolish6;
								break;
							case 6:
								layers.get(i).magnet = R.drawable.magnetpolish7;
								break;
							case 7:
								layers.get(i).magnet = R.drawable.magnetpolish8;
								break;
							default:
								break;
							}
						}
						layers.get(i).context = MyDesignActivity.this;

						// makeLayer runs only after the ids and context are set on the layer;
						// drawFinger then merges each layer's bm.
						layers.get(i).makeLayer();
					}

					
					// The sticker comes from the finger's sticker group and index, both parsed
					// from text.
					sticker = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
							MainActivity.sp.groups.get(Integer.valueOf(MainActivity.designParser.designs.get(currentDesignIndex).fingers.get(f).stickerGroupIndex))
							.stickers.get(Integer.valueOf(MainActivity.designParser.designs.get(currentDesignIndex).fingers.get(f).stickerIndex))
							.img, "drawable", getPackageName()), options);

					// The top coat is the entry at the finger's topCoatIndex in the coats of the
					// shape whose id matches currentShape.
					for (int i = 0; i < MainActivity.shp.shapes.size(); i++) {
						if (MainActivity.shp.shapes.get(i).id.equalsIgnoreCase(currentShape)) {
							topCoat = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
									MainActivity.shp.shapes.get(i).coats.get(Integer.valueOf(MainActivity.designParser.designs.get(currentDesignIndex).fingers.get(f).topCoatIndex)),
									"drawable", getPackageName()), options);
							break;
						}
					}
				}
				// Each nail is scaled down, rotated about the origin and then moved to its offset,
				// as postScale, postRotate and postTranslate apply in that order. Finger 0 uses
				// 0.27 and the rest 0.29, with angles rising from -5 to 65 degrees.
				if (f == 0) {
					Bitmap pom = drawFinger();
					Matrix matrix1 = new Matrix();
					matrix1.postScale(0.27f, 0.27f);
					matrix1.postRotate(-5.0f);
					matrix1.postTranslate(x1, y1);
					canvas.drawBitmap(pom, matrix1, paint);
				}
				if (f == 1) {
					Bitmap pom = drawFinger();
					Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f, 0.29f);
					matrix1.postRotate(14.0f);
					matrix1.postTranslate(x2, y2);
					canvas.drawBitmap(pom, matrix1, paint);
				}
				if (f == 2) {
					Bitmap pom = drawFinger();
					Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f, 0.29f);
					matrix1.postRotate(27.0f);
					matrix1.postTranslate(x3, y3);
					canvas.drawBitmap(pom, matrix1, paint);
				}
				if (f == 3) {
					Bitmap pom = drawFinger();
					Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f, 0.29f);
					matrix1.postRotate(35.0f);
					matrix1.postTranslate(x4, y4);
					canvas.drawBitmap(pom, matrix1, paint);
				}
				if (f == 4) {
					Bitmap pom = drawFinger();
					Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f, 0.29f);
					matrix1.postRotate(65.0f);
					matrix1.postTranslate(x5, y5);
					canvas.drawBitmap(pom, matrix1, paint);
				}
			}
			// The ring goes on last so it covers the hand and nails; it is rotated 26 degrees and
			// placed at x6, y6.
			Bitmap pom = drawRing();
			Matrix matrix1 = new Matrix();
			matrix1.postRotate(26.0f);
			matrix1.postTranslate(x6, y6);
			canvas.drawBitmap(pom, matrix1, paint);

			canvas.restoreToCount(sc);
		}
	}

	/**
	 * Builds one nail image the size of nailShape: srcIn keeps the merged layer colour only inside
	 * the nail's opaque pixels, then the top coat and the sticker are painted over it. The caller
	 * must load nailShape, topCoat, sticker and layers first.
	 */
	Bitmap drawFinger() {
		Bitmap pomBM;

		pomBM = Bitmap.createBitmap(nailShape.getWidth(), nailShape.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pomBM);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(false);

		// The previous merge is recycled before a new one starts, so nLayer stays null when layers
		// is empty and layer0 is used instead.
		if (nLayer != null) {
			nLayer.bm.recycle();
			nLayer = null;
		}

		// Layers are folded from the bottom up. Example: three layers give
		// merge(merge(merge(layer0, L0), L1), L2).
		for (int i = 0; i < layers.size(); i++) {
			if (i == 0) {
				nLayer = connectNLayer(layer0, layers.get(i));
			} else {
				nLayer = connectNLayer(nLayer, layers.get(i));
			}
		}

		Matrix matrix = new Matrix();
		if (nLayer != null) {
			canvas.drawBitmap(nailShape, matrix, paint);
			paint.setXfermode(srcIn);
			canvas.drawBitmap(nLayer.bm, matrix, paint);
		} else {
			canvas.drawBitmap(nailShape, matrix, paint);
			paint.setXfermode(srcIn);
			canvas.drawBitmap(layer0.bm, matrix, paint);
		}
		paint.setXfermode(srcOver);
		canvas.drawBitmap(topCoat, matrix, paint);
		paint.setXfermode(srcOver);
		canvas.drawBitmap(sticker, matrix, paint);

		return pomBM;

	}

	/**
	 * Returns a new Layer whose bitmap is l2 drawn over l1 at the top-left corner. The size comes
	 * from l1, so any part of l2 outside it is cut off, and neither input is changed.
	 */
	Layer connectNLayer(Layer l1, Layer l2) {
		Bitmap bmOverlay = Bitmap.createBitmap(l1.bm.getWidth(), l1.bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);
		Paint paint = new Paint();
		Layer l = new Layer();
		canvas.drawBitmap(l1.bm, 0, 0, paint);
		paint.setXfermode(srcOver);
		canvas.drawBitmap(l2.bm, 0, 0, paint);
		l.bm = bmOverlay;
		l.context = l1.context;
		return l;
	}

	/**
	 * Adds one row to itemsContent for each design from start up to end. A row shows a thumbnail
	 * of the design's finger 2 nail, the name, the date and a delete button, and clicking the row
	 * selects that design for the preview.
	 */
	public void drawMyDesignItems() {
		// end is capped at size. Example: start 0, shift 5 and size 3 give end 3.
		end = start + shift;
		if (end >= size)
			end = size;

		for (int i = start; i < end; i++) {

			if (nailShape != null) {
				nailShape.recycle();
				nailShape = null;
			}
			if (hand != null) {
				hand.recycle();
				hand = null;
			}
			if (sticker != null) {
				sticker.recycle();
				sticker = null;
			}
			if (topCoat != null) {
				topCoat.recycle();
				topCoat = null;
			}

			// j is a final copy of i so the listeners below can use it.
			final int j = i;
			for (int w = 0; w < layers.size(); w++) {
				if (layers.get(w).bm != null) {
					layers.get(w).bm.recycle();
					layers.get(w).bm = null;
				}
			}
			layers.clear();

			// The thumbnail uses finger 2 of each design, loaded with the same steps as a finger
			// in onDraw.
			for (int p = 0; p < Integer.valueOf(MainActivity.designParser.designs.get(i).fingers.get(2).layerCount); p++) {
				layers.add(MainActivity.designParser.designs.get(i).fingers.get(2).layers.get(p));
				layers.get(p).color = getResources().getIdentifier(
						MainActivity.cp.groups.get(layers.get(p).colorGroup).colors.get(layers.get(p).colorIndex).img.toLowerCase(), "drawable",
						getPackageName());

				if (layers.get(p).colorMask != -1) {
					layers.get(p).shater = getResources().getIdentifier(
							MainActivity.cp.groups.get(layers.get(p).colorGroup).colors.get(layers.get(p).colorIndex).masks
							.get(layers.get(p).colorMask), "drawable",
							getPackageName());
				}
				if (layers.get(p).magnetIndex != -1) {
					switch (layers.get(p).magnetIndex) {
					case 0:
						layers.get(p).magnet = R.drawable.magnetpolish1;
						break;
					case 1:
						layers.get(p).magnet = R.drawable.magnetpolish2;
						break;
					case 2:
						layers.get(p).magnet = R.drawable.magnetpolish3;
						break;
					case 3:
						layers.get(p).magnet = R.drawable.magnetpolish4;
						break;
					case 4:
						layers.get(p).magnet = R.drawable.magnetpolish5;
						break;
					case 5:
						layers.get(p).magnet = R.drawable.magnetpolish6;
						break;
					case 6:
						layers.get(p).magnet = R.drawable.magnetpolish7;
						break;
					case 7:
						layers.get(p).magnet = R.drawable.magnetpolish8;
						break;
					default:
						break;
					}
				}
				layers.get(p).context = MyDesignActivity.this;

				layers.get(p).makeLayer();
			}
			
			sticker = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier(MainActivity.sp.groups.get(Integer.valueOf(MainActivity.designParser.designs.get(i).fingers.get(2).stickerGroupIndex))
							.stickers.get(Integer.valueOf(MainActivity.designParser.designs.get(i).fingers.get(2).stickerIndex)).img, "drawable", getPackageName()),
							options);

			// The shape name here is kept in a local, so building rows does not change the
			// preview's currentShape.
			int pomShapeId = Integer.valueOf(MainActivity.designParser.designs.get(i).shape);
			String pomShape = null;
			if (pomShapeId == 0) {
				pomShape = "nailshapeshort";
			} else if (pomShapeId == 1) {
				pomShape = "nailshapesquare";
			} else if (pomShapeId == 2) {
				pomShape = "nailshapeoval";
			} else if (pomShapeId == 3) {
				pomShape = "nailshaperound";

			} else if (pomShapeId == 4) {
				pomShape = "nailshapepointed";
			}

			nailShape = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(pomShape, "drawable", getPackageName()), options);
			
			for (int p = 0; p < MainActivity.shp.shapes.size(); p++) {
				if (MainActivity.shp.shapes.get(p).id.equalsIgnoreCase(pomShape)) {
					topCoat = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(MainActivity.shp.shapes.get(p).coats.get(Integer.valueOf(MainActivity.designParser.designs.get(i).fingers.get(2).topCoatIndex)),
									"drawable", getPackageName()), options);
					break;
				}
			}

			Bitmap pom = drawFinger();
			Paint paint = new Paint();

			// The thumbnail canvas is 15% of the nail, plus 20 dp on the left for the rotated nail
			// to swing into. Example: a 400 by 600 nail at scale 2 gives 60 + 40 = 100 by 90
			// pixels.
			Bitmap bm = Bitmap.createBitmap((int) (pom.getWidth() * 0.15) + (int) (20 * scale + 0.5f), (int) (pom.getHeight() * 0.15),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(false);
			Matrix matrix = new Matrix();
			matrix.postScale(0.15f, 0.15f);
			matrix.postRotate(35.0f);
			matrix.postTranslate((int) (20 * scale + 0.5f), 0f);
			canvas.drawBitmap(pom, matrix, paint);

			RelativeLayout.LayoutParams imgLayoutPar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgLayoutPar.setMargins((int) (2 * scale + 0.5f), (int) (2 * scale + 0.5f), 0, 0);
			ImageView image = new ImageView(MyDesignActivity.this);
			// The ids 1000 + j and 2000 + j, and container id i, keep the RIGHT_OF and BELOW rules
			// pointing at this row's own views.
			image.setId(1000 + j);
			image.setBackgroundResource(R.drawable.save_picture_holder);
			image.setLayoutParams(imgLayoutPar);
			image.setImageBitmap(bm);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, which turns on rules that take no anchor view.
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
			layoutParams.setMargins((int) (10 * scale + 0.5f), 0, (int) (10 * scale + 0.5f), 0);
			TextView titleT = new TextView(MyDesignActivity.this);
			titleT.setId(2000 + j);
			titleT.setTypeface(font);
			titleT.setMaxLines(1);
			
			if (inches > 9) {
				titleT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);				
			}
			else if (inches > 6) {
				titleT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);				
			}
			else {
				titleT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			titleT.setLayoutParams(layoutParams);
			titleT.setText(MainActivity.designParser.designs.get(i).name);

			RelativeLayout.LayoutParams layoutParamsD = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParamsD.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			layoutParamsD.addRule(RelativeLayout.BELOW, titleT.getId());
			layoutParamsD.setMargins(0, (int) (23 * scale + 0.5f), (int) (10 * scale + 0.5f), 0);
			TextView dateT = new TextView(MyDesignActivity.this);
			dateT.setTypeface(font);
			if (inches > 9) {
				dateT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			else if (inches > 6) {
				dateT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			else {
				dateT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
			}
			dateT.setLayoutParams(layoutParamsD);
			dateT.setText(MainActivity.designParser.designs.get(i).date);

			final RelativeLayout container = new RelativeLayout(MyDesignActivity.this);
			container.setBackgroundResource(R.drawable.save_holder);
			container.setId(i);

			LinearLayout.LayoutParams contLayoutPar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			contLayoutPar.setMargins(0, (int) (2 * scale + 0.5f), 0, 0);
			container.setLayoutParams(contLayoutPar);

			RelativeLayout.LayoutParams deleteLayoutPar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			deleteLayoutPar.setMargins(0, (int) (2 * scale + 0.5f), (int) (2 * scale + 0.5f), 0);
			deleteLayoutPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			deleteLayoutPar.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

			final ImageView imageDelete = new ImageView(MyDesignActivity.this);
			imageDelete.setLayoutParams(deleteLayoutPar);
			imageDelete.setImageResource(R.drawable.button_close);
			// ACTION_DOWN shows the pressed image, and ACTION_UP restores it and asks for
			// confirmation. Returning true for every event keeps the whole gesture on this button.
			imageDelete.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						imageDelete.setImageResource(R.drawable.button_close_sel);
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true)) {
							UIAplication.snd.play(UIAplication.button);
						}
						imageDelete.setImageResource(R.drawable.button_close);

						AlertDialog.Builder builder = new AlertDialog.Builder(MyDesignActivity.this);
						builder.setMessage("Do you want to delete this design?").setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Fade the entry out from fully visible to invisible
								Animation animation = new AlphaAnimation(1, 0);
								animation.setDuration(700);
								animation.setAnimationListener(new Animation.AnimationListener(){

									@Override
									public void onAnimationEnd(Animation arg0) {
										container.setVisibility(View.GONE);						

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

								});
								container.startAnimation(animation);

								// The design is only queued here; deleteDesign removes it later.
								// When every design is queued the screen closes, and onPause then
								// applies the deletions.
								deletedDesignsIndex.add(j);
								if (deletedDesignsIndex.size() == MainActivity.designParser.designs.size()) {
									finish();
									overridePendingTransition(R.anim.slide2, R.anim.slide);
								}

								// Moves the selection to the first later design that is not
								// queued. When none remains it takes the first earlier one that
								// is not queued.
								currentDesignIndex = -1;
								for (int z = j + 1; z < MainActivity.designParser.designs.size(); z++) {
									for (int u = 0; u < deletedDesignsIndex.size(); u++) {
										if (z == deletedDesignsIndex.get(u)) {
											currentDesignIndex = -1;
											break;
										}
										currentDesignIndex = z;
									}
									if (currentDesignIndex != -1)
										break;
								}

								// The fallback scans up from 0 and stops at the last index even if
								// that one is queued.
								if (currentDesignIndex == -1) {
									currentDesignIndex = 0;
									while (currentDesignIndex < MainActivity.designParser.designs.size() - 1
											&& deletedDesignsIndex.contains(currentDesignIndex))
										currentDesignIndex++;
								}

								// The design is still in the list at this point, so
								// currentDesignIndex still uses the positions the rows were built
								// with.
								main.setBackgroundResource(getResources().getIdentifier(
										"background_" + MainActivity.designParser.designs.get(currentDesignIndex).bgd, "drawable", getPackageName()));
								rukaView1.invalidate();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
					}
					}
					return true;
				}
			});

			container.addView(imageDelete);
			container.addView(image);
			container.addView(titleT);
			container.addView(dateT);

			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true)) {
						UIAplication.snd.play(UIAplication.button);
					}
					// prevContainer is set when row 0 is built; this handler moves the highlight
					// from it to the clicked row.
					prevContainer.setBackgroundResource(R.drawable.save_holder);
					prevContainer = container;
					container.setBackgroundResource(R.drawable.save_holder_sel);
					// Layer bitmaps are freed here, and onDraw reloads everything for the new
					// selection after invalidate.
					for (int i = 0; i < layers.size(); i++) {
						if (layers.get(i).bm != null) {
							layers.get(i).bm.recycle();
							layers.get(i).bm = null;
						}
					}
					layers.clear();
					currentDesignIndex = j;
					main.setBackgroundResource(getResources().getIdentifier(
							"background_" + MainActivity.designParser.designs.get(currentDesignIndex).bgd, "drawable", getPackageName()));
					rukaView1.invalidate();
				}
			});
			if (i == 0) {
				container.setBackgroundResource(R.drawable.save_holder_sel);
				prevContainer = container;
			}

			itemsContent.addView(container);
		}
	}

	/**
	 * Runs when the editor or the share flow returns. Results go to the FacebookHelper when one
	 * exists, then the rows are cleared and rebuilt from the current list, starting at the first
	 * design.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.gc();
		if (face != null) {
			face.onActivityRes(requestCode, resultCode, data);
		}
		start = 0;
		size = MainActivity.designParser.designs.size();
		shift = MainActivity.designParser.designs.size();
		itemsContent.removeAllViews();
		main.setBackgroundResource(getResources().getIdentifier(
				"background_" + MainActivity.designParser.designs.get(currentDesignIndex).bgd, "drawable", getPackageName()));
		drawMyDesignItems();
	}

	/**
	 * Applies queued deletions and frees every bitmap the activity holds. The music stops only
	 * when isPause is still true.
	 */
	@Override
	protected void onPause() {
		if (isPause)
			UIAplication.mediaPlayer.stop();


		deleteDesign();

		if (nailShape != null) {
			nailShape.recycle();
			nailShape = null;
		}
		if (hand != null) {
			hand.recycle();
			hand = null;
		}
		if (sticker != null) {
			sticker.recycle();
			sticker = null;
		}
		if (topCoat != null) {
			topCoat.recycle();
			topCoat = null;
		}
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).bm != null) {
				layers.get(i).bm.recycle();
				layers.get(i).bm = null;
			}
		}
		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		if (ring != null) {
			ring.recycle();
			ring = null;
		}
		if (kruna != null) {
			kruna.recycle();
			kruna = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onPause();
	}

	/**
	 * Back applies the deletions itself, so the onPause that follows finds an empty queue.
	 */
	@Override
	public void onBackPressed() {
		isPause=false;
		deleteDesign();
		finish();
		overridePendingTransition(R.anim.slide2, R.anim.slide);
	}

	private ObservableScrollView scrollView = null;

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// We take the last child in the scrollview
		RelativeLayout view = (RelativeLayout) itemsContent.getChildAt(itemsContent.getChildCount() - 1);
		// Another page is built only while end is below size. Because shift equals the design
		// count, the first build already reaches size.
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

		// if diff is zero, then the bottom has been reached
		if (diff == 0 && end != size) {
			start += shift;
			drawMyDesignItems();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	/**
	 * When the music is not playing and the music preference, which defaults to on, is enabled,
	 * the old player is released and a new looping one is started from the raw resource.
	 */
	@Override
	protected void onResume() {
		isPause=true;
		if (!UIAplication.mediaPlayer.isPlaying() && UIAplication.mPrefs.getBoolean("music_"+ getPackageName(), true)) {
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100,100);
			UIAplication.mediaPlayer.start();
		}
		// Deletions written by onPause shift the designs' indexes, so the rows are drawn again.
		if (size != MainActivity.designParser.designs.size()) {
			start = 0;
			size = MainActivity.designParser.designs.size();
			shift = MainActivity.designParser.designs.size();
			itemsContent.removeAllViews();
			drawMyDesignItems();
		}
		super.onResume();
	}
	/**
	 * Decodes an image from the app's assets by file name and sets it, center-cropped to main's
	 * current size, as main's background. An IOException is printed, and main's background is then
	 * left unchanged.
	 */
	public void setBg(String bgName){
		InputStream ims;
		try {
			ims = getAssets().open(bgName);
			
			
			ImageHelper imgH=new ImageHelper();
			LinearLayout main=(LinearLayout)findViewById(R.id.main);
			if (bg != null) {
				bg.recycle();
				bg = null;
			}
			System.gc();
			
			bg=BitmapFactory.decodeStream(ims, null, options);
			ims.close();
			
			main.setBackgroundDrawable(new BitmapDrawable(getResources(), imgH.scaleCenterCrop(bg, main.getWidth(), main.getHeight())));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}
}

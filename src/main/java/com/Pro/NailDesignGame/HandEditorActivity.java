/*
 * Runs the hand editor screen, which draws a hand with five painted nails and a ring, and lets the
 * user change skin tone, nail shape, ring and background. onCreate fills the shared parsers kept
 * in MainActivity statics if they are not loaded yet, reads the saved design into the static cd,
 * and wires the pickers; each picker changes cd.cuurentDesign, swaps a decoded bitmap and redraws
 * rukaView1. The bitmaps are decoded in onResume and recycled in onPause, so drawing depends on
 * that order. Tapping a nail in RukaView saves the design and opens LayersActivity for that
 * finger, and onActivityResult picks the flow up again. The tutorial field is a step counter that
 * decides which controls respond while a guided walkthrough is running.
 */
package com.Pro.NailDesignGame;

import android.app.Activity;
import android.content.Context;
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.norbevik.AndroidFileIO;
import com.norbevik.AutoResizeTextView;
import com.norbevik.ColorParser;
import com.norbevik.CurrentDesignParser;
import com.norbevik.DesignParser;
import com.norbevik.FileIO;
import com.norbevik.Layer;
import com.norbevik.PrintParser;
import com.norbevik.RingParser;
import com.norbevik.ShapeParser;
import com.norbevik.StickerParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Screen state is shared through fields, not passed between methods: listeners write the bitmaps
 * and the design, and RukaView.onDraw reads them on the next invalidate.
 */
public class HandEditorActivity extends Activity {

	private SharedPreferences mPrefs;
	/**
	 * These hold one finger at a time: onDraw decodes them again for each of the five fingers, and
	 * drawFinger reads them. Each one is recycled before it is replaced.
	 */
	private Bitmap topCoat, sticker;
	/**
	 * hand, nailShape, ring and kruna are decoded in onResume, recycled in onPause, and replaced
	 * by the pickers. Each one is recycled before a new decode is assigned to it.
	 */
	Bitmap hand, nailShape, ring, kruna, ringLock;
	/**
	 * The base colour layer. onResume loads colornatural into its bitmap, and every finger's stack
	 * of layers is merged on top of it. It is drawn alone when a finger has no layers.
	 */
	Layer layer0;
	/**
	 * srcIn masks colour to the opaque pixels of a nail shape. srcOver stacks a bitmap on top of
	 * what is already there.
	 */
	Xfermode srcIn, srcOver;
	/**
	 * Set when LayersActivity is launched and cleared in onActivityResult, so a second tap cannot
	 * start a second copy before the first one returns.
	 */
	public boolean isClick = false;
	public int currentDesignIndex;
	/**
	 * Static, so other screens can reach the same design. It is saved on finish, on back, on every
	 * nail tap and when a child activity returns.
	 */
	public static CurrentDesignParser cd;
	/**
	 * A scratch list that onDraw refills for each finger. It holds the design's own Layer objects,
	 * so nulling a bitmap here also nulls it in the design.
	 */
	ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * Pixel anchors set in the RukaView constructor: pairs 1 to 5 place the nails, 6 places the
	 * ring and 7 the ring lock. xC and yC shift the whole drawing inside its container.
	 */
	int x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7,
			xC, yC;
	/**
	 * currentBg cycles through 0 to 10, matching drawables background_0 to background_10.
	 * currentRing is an index into MainActivity.rp.rings.
	 */
	int skin, currentBg = 0, currentRing = 0;
	ImageView skin0I, skin1I, skin2I, skin3I, nail0I, nail1I, nail2I, nail3I,
			leftBgI, leftRingI, nail4I, rightBgI, rightRingI;
	SharedPreferences.Editor editor;
	LinearLayout finishB, left, right, main, itemsContent;
	/**
	 * The screen's diagonal in inches. It picks text sizes, doubles scale above 6, and changes yC
	 * and xC.
	 */
	double inches=0;
	/**
	 * The shape code that the print and sticker parsers were last loaded for. A nail tap reloads
	 * both parsers when this differs from the design's shape.
	 */
	int curentShapeID;
	Tracker myDefault;
	GoogleAnalytics myInstance;
	ImageView tutI;
	AutoResizeTextView ringT,bgT,finishT;
	public Typeface font;
	public Animation nextAnimation,nextAnimationUp;
	RelativeLayout mainR;
	/**
	 * The tutorial step. 0 means off, 1 highlights a skin button, 2 a nail-shape button, 3 the
	 * second nail, 4 hands off to LayersActivity, 9 highlights the third nail, and 10 hands off
	 * again.
	 */
	int tutorial=0;
	Bitmap bg;
	String currentShape;
	/**
	 * When true, onPause stops the background music. It is set to false just before opening
	 * another screen of the game, so the music keeps playing during that move, and onResume sets
	 * it back to true.
	 */
	boolean isPause = true;
	public BitmapFactory.Options options;
	/**
	 * The display density, doubled on screens larger than 6 inches. Layout constants are
	 * multiplied by it and rounded with +0.5, for example 10 at density 2.0 gives (int)20.5 = 20.
	 */
	float scale;
	AutoResizeTextView tutorialDesT; 
	RelativeLayout tutorTextR;
	/**
	 * A new instance is created on every onResume, and it replaces the old one inside the left
	 * container.
	 */
	RukaView rukaView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hand_editor);
		//google tracking
		myInstance = GoogleAnalytics.getInstance(getApplicationContext()); 
		myDefault = myInstance.getDefaultTracker();
		// The launching intent can start the walkthrough by passing a boolean extra named
		// tutorial.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if(extras.getBoolean("tutorial")) {
				tutorial=1;
			}
		}
		
		nextAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
		nextAnimationUp = AnimationUtils.loadAnimation(this, R.anim.translate_up);


		tutI=(ImageView)findViewById(R.id.tutorI);
		tutorTextR=(RelativeLayout)findViewById(R.id.tutorTextR);

		font=Typeface.createFromAsset(this.getAssets(), "bellerose.ttf");
		ringT = (AutoResizeTextView) findViewById(R.id.ringT);
		bgT = (AutoResizeTextView) findViewById(R.id.bgT);
		finishT= (AutoResizeTextView) findViewById(R.id.finishT);
		
		// All decodes on this screen share these options, so every bitmap is decoded as 32-bit
		// ARGB.
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;

		mainR=(RelativeLayout)findViewById(R.id.mainR);
		tutorialDesT = (AutoResizeTextView) findViewById(R.id.tutorialDesT);

		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal in inches equals the pixel diagonal divided by dpi. For example, 1080x1920 at
		// 480 dpi gives sqrt(4852800) ≈ 2202.9 / 480 ≈ 4.59, which is below both the 6 and the 9
		// thresholds.
		inches = Math.sqrt((dm.widthPixels * dm.widthPixels) + (dm.heightPixels * dm.heightPixels)) / dm.densityDpi;
		
		scale = getResources().getDisplayMetrics().density;
		// On tablets the hard-coded layout units grow twice as fast. For example, density 2.0 on a
		// 7-inch screen gives scale 4.0.
		if(inches>6f) scale = scale*2;
		
		// There are three size tiers for the labels (above 9 inches, above 6, and all others). For
		// Russian only the finish label shrinks; for Japanese all three shrink.
		if(inches>9) {
			ringT.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
			bgT.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
			finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
			// The language comes from the app-wide preferences under "language_" plus the package
			// name, and defaults to "en".
			if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru")) finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")) {
				ringT.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
				bgT.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
				finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			}
		}
		else if(inches>6) {
			ringT.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			bgT.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
			if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru")) finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")) {
				ringT.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				bgT.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
				
			}
		}
		else {
			ringT.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			bgT.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru")) finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")) {
				ringT.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				bgT.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				finishT.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				
			}
		}
		ringT.setTypeface(font);
		bgT.setTypeface(font);
		finishT.setTypeface(font);
		
		
		//garbage collector
		System.gc();

		skin0I = (ImageView) findViewById(R.id.skin0I);
		skin1I = (ImageView) findViewById(R.id.skin1I);
		skin2I = (ImageView) findViewById(R.id.skin2I);
		skin3I = (ImageView) findViewById(R.id.skin3I);
		nail0I = (ImageView) findViewById(R.id.nail0I);
		nail1I = (ImageView) findViewById(R.id.nail1I);
		nail2I = (ImageView) findViewById(R.id.nail2I);
		nail3I = (ImageView) findViewById(R.id.nail3I);
		nail4I = (ImageView) findViewById(R.id.nail4I);

		right = (LinearLayout) findViewById(R.id.right);


		currentShape="nailshapepointed";
		curentShapeID=4;
		
		// The parsers are created once and shared through MainActivity statics. If loading fails,
		// the stack trace is printed and the half-filled parser stays in place.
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

		// The print and sticker lists are loaded here for the default pointed shape, because the
		// saved design has not been read yet at this point.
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
				MainActivity.designParser.loadAllDesigns(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (MainActivity.rp == null) {
			MainActivity.rp = new RingParser();
			try {
				MainActivity.rp.load(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		editor = mPrefs.edit();

		// Read from this activity's own preferences. It is only passed on to LayersActivity.
		currentDesignIndex = mPrefs.getInt("currentDesignIndex_"+getPackageName(), 0);

		cd = new CurrentDesignParser();
		try {
			cd.loadCurrentDesign(this);
			// The design stores its shape as a numeric string. The button order does not follow
			// the code: nail1I is oval (code 2) and nail2I is square (code 1).
			curentShapeID=Integer.valueOf(cd.cuurentDesign.shape);
				if (curentShapeID==0){
					currentShape = "nailshapeshort";
					nail0I.setImageResource(R.drawable.nail_selection_button0_sel);
				}
				else if (curentShapeID==1){
					currentShape = "nailshapesquare";
					nail2I.setImageResource(R.drawable.nail_selection_button2_sel);
				}
				else if (curentShapeID==2){
					currentShape = "nailshapeoval";
					nail1I.setImageResource(R.drawable.nail_selection_button1_sel);
				}
				else if (curentShapeID==3){
					currentShape = "nailshaperound";
					nail3I.setImageResource(R.drawable.nail_selection_button3_sel);
				}
				else if (curentShapeID==4){
					currentShape = "nailshapepointed";
					nail4I.setImageResource(R.drawable.nail_selection_button4_sel);
				}
				// The print and sticker lists may have been loaded for another shape, so the
				// first nail tap loads them again for currentShape.
				curentShapeID=-1;
					

		} catch (Exception e) {
			e.printStackTrace();
		}

	

		finishB = (LinearLayout) findViewById(R.id.finishB);

		// Ignored while the tutorial runs. The handler saves the design, opens FinishActivity and
		// closes this screen; isPause is cleared first so the music keeps playing.
		finishB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				isPause = false;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))  UIAplication.snd.play(UIAplication.button);
				cd.saveCurrentDesign(HandEditorActivity.this, cd.cuurentDesign);
				Intent i = new Intent(HandEditorActivity.this,FinishActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.slide2, R.anim.slide);
				if (myDefault != null) myDefault.sendEvent("ui_action", "button_press","finish", 0L);
			}
		});

		left = (LinearLayout) findViewById(R.id.left);

		main = (LinearLayout) findViewById(R.id.main);

		// bgd is the background number as a string, and it selects the drawable background_N.
		currentBg = Integer.parseInt(cd.cuurentDesign.bgd);
		mainR.setBackgroundResource(getResources().getIdentifier(
				"background_" + cd.cuurentDesign.bgd, "drawable", getPackageName()));

		leftBgI = (ImageView) findViewById(R.id.leftBgI);
		rightBgI = (ImageView) findViewById(R.id.rightBgI);
		rightRingI = (ImageView) findViewById(R.id.rightRingI);
		leftRingI = (ImageView) findViewById(R.id.leftRingI);
		// ACTION_DOWN only shows the pressed arrow. ACTION_UP steps to the next ring with
		// wraparound; with 5 rings, index 4 becomes 5 and then 0. The old bitmaps are recycled
		// before the new ones are decoded.
		rightRingI.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(tutorial!=0) return true;
					leftRingI
					.setImageResource(R.drawable.button_background_left);
					rightRingI
					.setImageResource(R.drawable.button_background_right_sel);
					break;
				case MotionEvent.ACTION_UP:
					if(tutorial!=0) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
					currentRing++;
					if (currentRing >= MainActivity.rp.rings.size())
						currentRing = 0;
					if(ring!=null) {
						ring.recycle();
						ring=null;
					}
					if(kruna!=null) {
						kruna.recycle();
						kruna=null;
					}
					if(ringLock!=null) {
						ringLock.recycle();
						ringLock=null;
					}
					ring=BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier(
									MainActivity.rp.rings.get(currentRing).ring, "drawable",
									getPackageName()),options);
					kruna=BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier(
									MainActivity.rp.rings.get(currentRing).crown, "drawable",
									getPackageName()),options);
					// The ring choice is stored on finger index 2 as group and index strings.
					// onResume and onActivityResult look it up again by these two values.
					cd.cuurentDesign.fingers.get(2).ringGroupIndex = String.valueOf(MainActivity.rp.rings.get(currentRing).ringGroup);
					cd.cuurentDesign.fingers.get(2).ringIndex = String.valueOf(MainActivity.rp.rings.get(currentRing).ringIndex);
					rightRingI
					.setImageResource(R.drawable.button_background_right);
					rukaView1.invalidate();
					break;
				}
				return true;
			}
		});
		// Mirrors the right ring button but steps backward. Index 0 becomes -1 and then wraps to
		// the last ring.
		leftRingI.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(tutorial!=0) return true;
					leftRingI
					.setImageResource(R.drawable.button_background_left_lel);
					rightRingI
					.setImageResource(R.drawable.button_background_right);
					break;
				case MotionEvent.ACTION_UP:
					if(tutorial!=0) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
					currentRing--;
					if (currentRing < 0)
						currentRing = MainActivity.rp.rings.size() - 1;
					if(ring!=null) {
						ring.recycle();
						ring=null;
					}
					if(kruna!=null) {
						kruna.recycle();
						kruna=null;
					}
					if(ringLock!=null) {
						ringLock.recycle();
						ringLock=null;
					}
					cd.cuurentDesign.fingers.get(2).ringGroupIndex = String.valueOf(MainActivity.rp.rings.get(currentRing).ringGroup);
					cd.cuurentDesign.fingers.get(2).ringIndex = String.valueOf(MainActivity.rp.rings.get(currentRing).ringIndex);
					ring=BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier(
									MainActivity.rp.rings.get(currentRing).ring, "drawable",
									getPackageName()),options);
					kruna=BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier(
									MainActivity.rp.rings.get(currentRing).crown, "drawable",
									getPackageName()),options);
					leftRingI
					.setImageResource(R.drawable.button_background_left);
					rukaView1.invalidate();
					break;
				}
				return true;
			}
		});
		// Unlike the other arrows, this one returns false for actions other than down and up, so
		// those events are not consumed here.
		rightBgI.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(tutorial!=0) return true;
					leftBgI
					.setImageResource(R.drawable.button_background_left);
					rightBgI
					.setImageResource(R.drawable.button_background_right_sel);
					return true;
				case MotionEvent.ACTION_UP:
					if(tutorial!=0) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd
							.play(UIAplication.button);
					// There are 11 backgrounds, numbered 0 to 10. Index 10 becomes 11 and then
					// wraps to 0.
					currentBg++;
					if (currentBg >= 11)
						currentBg = 0;
					mainR
							.setBackgroundResource(getResources()
									.getIdentifier(
											"background_" + currentBg, "drawable",
											getPackageName()));
					cd.cuurentDesign.bgd = String.valueOf(currentBg);
					rightBgI
					.setImageResource(R.drawable.button_background_right);
					return true;
				}
				return false;
			}
		});
		leftBgI.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(tutorial!=0) return true;
					leftBgI
							.setImageResource(R.drawable.button_background_left_lel);
					rightBgI
							.setImageResource(R.drawable.button_background_right);
					break;
				case MotionEvent.ACTION_UP:
					if(tutorial!=0) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
					currentBg--;
					// Stepping back from 0 wraps to 10, the highest background number.
					if (currentBg < 0)
						currentBg = 10;
					mainR
							.setBackgroundResource(getResources()
									.getIdentifier(
											"background_" + currentBg, "drawable",
											getPackageName()));
					cd.cuurentDesign.bgd = String.valueOf(currentBg);
					leftBgI
							.setImageResource(R.drawable.button_background_left);
					break;
				}
				return true;
			}
		});
	
		// Only the layer object is created here. Its bitmap is assigned in onResume.
		layer0 = new Layer(HandEditorActivity.this);
		srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		srcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

		left.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		// Each skin button decodes its hand bitmap, stores the skin digit in the design and
		// redraws. Old bitmaps are recycled before new ones are assigned.
		skin0I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				resetSkinSelected();
				skin0I.setImageResource(R.drawable.hand_color_button0_sel);
				if(hand!=null){
					hand.recycle();
					hand=null;
				}
				hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand0,options);
				rukaView1.invalidate();
				cd.cuurentDesign.skin = "0";
			};

		});
		skin1I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				resetSkinSelected();
				skin1I.setImageResource(R.drawable.hand_color_button1_sel);
				if(hand!=null){
					hand.recycle();
					hand=null;
				}
				hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand1,options);
				rukaView1.invalidate();
				cd.cuurentDesign.skin = "1";
			};

		});
		skin2I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the only skin button that works during tutorial step 1. Pressing it
				// moves the walkthrough to step 2 and points at the square nail button.
				if(tutorial>=2) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				if(tutorial==1) {
					tutorial=2;
					drawTutorial2();
				}
				resetSkinSelected();
				skin2I.setImageResource(R.drawable.hand_color_button2_sel);
				if(hand!=null){
					hand.recycle();
					hand=null;
				}
				hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand2,options);
				rukaView1.invalidate();
				cd.cuurentDesign.skin = "2";
			};

		});
		skin3I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				resetSkinSelected();
				skin3I.setImageResource(R.drawable.hand_color_button3_sel);
				if(hand!=null){
					hand.recycle();
					hand=null;
				}
				hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand3,options);
				rukaView1.invalidate();
				cd.cuurentDesign.skin = "3";
			};

		});

		// Each nail button stores the shape code and the resource name, and decodes the new shape.
		// It leaves curentShapeID unchanged, so the next nail tap sees the change and reloads the
		// print and sticker lists.
		nail0I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				resetNailSelected();
				nail0I.setImageResource(R.drawable.nail_selection_button0_sel);
				cd.cuurentDesign.shape = "0";
				currentShape = "nailshapeshort";
				if(nailShape!=null) {
					nailShape.recycle();
					nailShape=null;
				}
				nailShape=BitmapFactory.decodeResource(getResources(), R.drawable.nailshapeshort,options);
				rukaView1.invalidate();
				};

		});
		nail1I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				resetNailSelected();
				nail1I.setImageResource(R.drawable.nail_selection_button1_sel);
				cd.cuurentDesign.shape = "2";
				currentShape = "nailshapeoval";
				if(nailShape!=null) {
					nailShape.recycle();
					nailShape=null;
				}
				nailShape=BitmapFactory.decodeResource(getResources(), R.drawable.nailshapeoval,options);
				rukaView1.invalidate();
				};

		});

		nail2I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works outside the tutorial, or at step 2. drawTutorial3 runs before the shape is
				// decoded, so it measures the nail shape that was loaded before.
				if(tutorial!=0&&tutorial!=2) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				if(tutorial==2) {
					drawTutorial3();
					tutorial=3;
				}
				resetNailSelected();
				nail2I.setImageResource(R.drawable.nail_selection_button2_sel);
				cd.cuurentDesign.shape = "1";
				currentShape = "nailshapesquare";
				if(nailShape!=null) {
					nailShape.recycle();
					nailShape=null;
				}
				nailShape=BitmapFactory.decodeResource(getResources(), R.drawable.nailshapesquare,options);
				rukaView1.invalidate();
			};
				

		});

		nail3I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				resetNailSelected();
				nail3I.setImageResource(R.drawable.nail_selection_button3_sel);
				cd.cuurentDesign.shape = "3";
				currentShape = "nailshaperound";
				if(nailShape!=null) {
					nailShape.recycle();
					nailShape=null;
				}
				nailShape=BitmapFactory.decodeResource(getResources(), R.drawable.nailshaperound,options);
				rukaView1.invalidate();
			};
				

		});
		nail4I.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial!=0) return;
				if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd.play(UIAplication.button);
				resetNailSelected();
				nail4I.setImageResource(R.drawable.nail_selection_button4_sel);
				cd.cuurentDesign.shape = "4";
				currentShape = "nailshapepointed";
				if(nailShape!=null) {
					nailShape.recycle();
					nailShape=null;
				}
				nailShape=BitmapFactory.decodeResource(getResources(), R.drawable.nailshapepointed,options);
				rukaView1.invalidate();
			};
				

		});
	
	
	}
	/**
	 * Darkens skin2I and places the animated pointer 150 scaled units to the left of that button's
	 * screen position. The text box, 297 by 107.5 scaled units, goes 70 units below it.
	 */
	public void drawTutorial1(){

		skin2I.setBackgroundColor(Color.parseColor("#44000000"));
		int[] location = new int[2];
		// The position is only correct after layout, which is why onWindowFocusChanged triggers
		// this method.
		skin2I.getLocationOnScreen(location);
		
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(location[0]-(int)(150*scale + 0.5f),  location[1]-(int)(10*scale + 0.5f), 0, 0);
        tutI.setLayoutParams(params); 
        tutI.startAnimation(nextAnimation);
        
        RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams((int)(297*scale + 0.5f),(int)(107.5*scale + 0.5));
        params2.setMargins((int)(10*scale + 0.5f),location[1]+(int)(70*scale + 0.5f), 0, 0);
        tutorTextR.setLayoutParams(params2);

        tutI.setVisibility(View.VISIBLE);
        tutorTextR.setVisibility(View.VISIBLE);

	}
	/**
	 * Changes the tutorial text, moves the highlight from the skin button to the square nail
	 * button, and places the pointer and text box relative to nail2I.
	 */
	public void drawTutorial2(){

		tutorialDesT.setText(getString(R.string.tut3));
        skin2I.setBackgroundColor(Color.parseColor("#00000000"));
        nail2I.setBackgroundColor(Color.parseColor("#44000000"));
		int[] location = new int[2];
		nail2I.getLocationOnScreen(location);
		
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(location[0]-(int)(150*scale + 0.5f),location[1]+(int)(10*scale + 0.5f), 0, 0);
        tutI.setLayoutParams(params); 
        tutI.startAnimation(nextAnimation);
        
        RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams((int)(297*scale + 0.5f),(int)(107.5*scale + 0.5));
        params2.setMargins((int)(10*scale + 0.5f),location[1]+(int)(70*scale + 0.5f), 0, 0);
        tutorTextR.setLayoutParams(params2);

        tutI.setVisibility(View.VISIBLE);
        tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Points an upward arrow just below the second nail. The nail's x2 and y2 anchors are combined
	 * with xC and a zone equal to 27% of the nail-shape height.
	 */
	public void drawTutorial3(){

		tutorialDesT.setText(getString(R.string.tut4));
        nail2I.setBackgroundColor(Color.parseColor("#00000000"));
		
		int offset = (int) (10*scale + 0.5f);
		// Same proportion as RukaView's hit zone. For example, a 300-pixel-tall nail shape gives
		// (int)81.0 = 81.
		int zone =(int) (nailShape.getHeight()*0.27);
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(x2-offset-(int) (20*scale + 0.5f)+xC, y2+zone+offset+(int) (10*scale + 0.5f)+(int) (30*scale + 0.5f), 0, 0);
        tutI.setLayoutParams(params); 
        tutI.setImageResource(R.drawable.pointer_up);
        tutI.startAnimation(nextAnimationUp);
        
        RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams((int)(297*scale + 0.5f),(int)(107.5*scale + 0.5));
        params2.setMargins((int)(10*scale + 0.5f),left.getHeight()/2+(int)(50*scale + 0.5f), 0, 0);
        tutorTextR.setLayoutParams(params2);

        tutI.setVisibility(View.VISIBLE);
        tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Points the upward arrow at the third nail, which uses the x3 and y3 anchors. The text box is
	 * centred vertically on the left panel.
	 */
	public void drawTutorial4(){

		tutorialDesT.setText(getString(R.string.tut11));
        nail2I.setBackgroundColor(Color.parseColor("#00000000"));
		
		int offset = (int) (10*scale + 0.5f);
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(x3-offset-(int) (20*scale + 0.5f)+xC, y3+offset+yC+(int) (30*scale + 0.5f)+yC, 0, 0);
        tutI.setLayoutParams(params); 
        tutI.setImageResource(R.drawable.pointer_up);
        tutI.startAnimation(nextAnimationUp);
        
        RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams((int)(297*scale + 0.5f),(int)(107.5*scale + 0.5));
        params2.setMargins((int)(10*scale + 0.5f),left.getHeight()/2+(int)(50*scale + 0.5f), 0, 0);
        tutorTextR.setLayoutParams(params2);

        tutI.setVisibility(View.VISIBLE);
        tutorTextR.setVisibility(View.VISIBLE);
	}

	/**
	 * The animation is cleared first so the pointer stops bouncing before it is hidden.
	 */
	public void hideTutorial(){

		tutI.clearAnimation();
        tutI.setVisibility(View.GONE);
        tutorTextR.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onResume() {
		// Any pause that follows without a call to an in-game screen will stop the music.
		isPause = true;
		// When music is enabled and not playing, the old player is released and a new looping one
		// is created, instead of restarting the stopped player.
		if (!UIAplication.mediaPlayer.isPlaying()
				&& UIAplication.mPrefs.getBoolean("music_"+this.getPackageName(), true)) {
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(
					getApplicationContext(), R.raw.music);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100, 100);
			UIAplication.mediaPlayer.start();
		}
		// Restores the ring bitmaps by finding the ring whose group and index match those saved on
		// finger index 2. If nothing matches, ring and kruna stay as onPause left them.
		for (int i = 0; i < MainActivity.rp.rings.size(); i++) {
			if (cd.cuurentDesign.fingers.get(2).ringGroupIndex
					.equalsIgnoreCase(String
							.valueOf(MainActivity.rp.rings.get(i).ringGroup))
					&& cd.cuurentDesign.fingers.get(2).ringIndex
							.equalsIgnoreCase(String
									.valueOf(MainActivity.rp.rings.get(i).ringIndex))) {
				ring=BitmapFactory.decodeResource(
						getResources(),
						getResources().getIdentifier(
								MainActivity.rp.rings.get(i).ring, "drawable",
								getPackageName()),options);
				kruna=BitmapFactory.decodeResource(
						getResources(),
						getResources().getIdentifier(
								MainActivity.rp.rings.get(i).crown, "drawable",
								getPackageName()),options);
				currentRing = i;
				break;
			}

		}
		
		// The nail shape is looked up by its drawable name, using the shape string chosen in
		// onCreate or by a nail button.
		nailShape=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(currentShape, "drawable",getPackageName()),options);
		
		// Skin values 0 to 3 select hand0 to hand3 and mark the matching button. Any other value
		// leaves hand unset, and onDraw then draws nothing.
		skin = Integer.valueOf(cd.cuurentDesign.skin);
		if(skin==0) {
			hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand0,options);
			skin0I.setImageResource(R.drawable.hand_color_button0_sel);
		}
		else if(skin==1) {
			hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand1,options);
			skin1I.setImageResource(R.drawable.hand_color_button1_sel);
		}
		else if(skin==2) {
			hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand2,options);
			skin2I.setImageResource(R.drawable.hand_color_button2_sel);
		}
		else if(skin==3) {
			hand=BitmapFactory.decodeResource(getResources(), R.drawable.hand3,options);
			skin3I.setImageResource(R.drawable.hand_color_button3_sel);
		}
			
		layer0.bm=BitmapFactory.decodeResource(getResources(), R.drawable.colornatural,options);
		

		
		// Must come after nailShape is decoded, because RukaView's zone field reads nailShape's
		// height when the view is built.
		rukaView1 = new RukaView(this);
		rukaView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Old views are removed so only the new RukaView sits in the container.
		left.removeAllViews();
		left.addView(rukaView1);
		super.onResume();
	}
		
	/**
	 * The custom view that draws the hand and turns taps on nails into LayersActivity launches.
	 */
	private class RukaView extends ImageView {
		/**
		 * The square hit zone for each nail, taken as 27% of the nail-shape height.
		 */
		int zone = (int) (nailShape.getHeight()*0.27);
		int offset = (int)(10*scale + 0.5f);
		/**
		 * The anchors are stored in activity fields so the tutorial methods can use them too. At
		 * scale 2, x1 = (int)54.5 = 54, y1 = 48, and y2 = (int)(-48.5) = -48, because the cast
		 * truncates toward zero.
		 */
		public RukaView(Context context) {
			super(context);
			
			x1=(int) (27*scale + 0.5f);
			y1=(int)(24*scale + 0.5f);
			
			x2=(int) (139*scale + 0.5f);
			y2=(int)(-24.5*scale + 0.5);
			
			x3=(int) (224*scale + 0.5f);
			y3=(int)(-21*scale + 0.5f);
			
			
			x4=(int) (293.5*scale + 0.5f);
			y4=(int)(37.5*scale + 0.5);
			
			x5=(int) (304.5*scale + 0.5f);
			y5=(int)(237*scale + 0.5f);
			
			x6=(int) (131.5*scale + 0.5f);
			y6=(int)(91.5*scale + 0.5f);
			
			x7=(int) (140.5*scale + 0.5f);
			y7=(int)(145.5*scale + 0.5f);
			
			// Always 0 here. onDraw recalculates it from the real container width.
			xC=(int) (0*scale + 0.5f);
			
		
			
			// yC moves the whole hand down by 40 units on screens above 9 inches and by 23 units
			// otherwise.
			if(inches>9) yC=(int)(40*scale + 0.5f);
			else yC=(int)(23*scale + 0.5f);
			
			
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning true for every action, including ACTION_DOWN, is what lets this view
			// receive the ACTION_UP that performs the action.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int x = (int) event.getX();
				int y = (int) event.getY();
				Intent i = new Intent(HandEditorActivity.this,
						LayersActivity.class);
				Bundle b = new Bundle();
				b.putInt("currentDesignIndex", currentDesignIndex);
				// Hit test for the first nail in view coordinates, which is why xC and yC are
				// added. At scale 2 with zone 81, offset 20, xC 0 and yC 46, x must lie in (34,
				// 135) and y in (74, 195).
				if (x > x1-offset+xC && x < x1+zone+xC
						&& y > y1-offset+yC && y < (y1 + zone+offset+yC)) {
					// Reloads the print and sticker lists only when the design's shape differs
					// from the shape they were last loaded for.
					if(curentShapeID!=Integer.valueOf(cd.cuurentDesign.shape).intValue()) {
						curentShapeID=Integer.valueOf(cd.cuurentDesign.shape).intValue();
						MainActivity.pp = new PrintParser();
						try {
							MainActivity.pp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MainActivity.sp = new StickerParser();
						try {
							MainActivity.sp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The design is saved, and the parsers reloaded, before the tutorial check, so
					// a tap during the walkthrough still does both.
					cd.saveCurrentDesign(HandEditorActivity.this, cd.cuurentDesign);
					if(tutorial!=0) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd
						.play(UIAplication.button);
					b.putInt("currentFinger", 0);
					i.putExtras(b);
					isPause = false;
					// The isClick guard blocks a second launch until onActivityResult clears it.
					// The request code is always 0.
					if (!isClick) {
						isClick = true;
						startActivityForResult(i, 0);
						overridePendingTransition(R.anim.slide2, R.anim.slide);
					}
					
				} else if (x > x2-offset+xC-(int)(10*scale + 0.5f)&& x < x2 + zone+xC-(int)(10*scale + 0.5f)
						&& y > y2-offset+yC+(int)(10*scale + 0.5f) && y < (y2 + zone+offset+yC+(int)(10*scale + 0.5f))) {
					if(curentShapeID!=Integer.valueOf(cd.cuurentDesign.shape).intValue()) {
						curentShapeID=Integer.valueOf(cd.cuurentDesign.shape).intValue();
						MainActivity.pp = new PrintParser();
						try {
							MainActivity.pp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MainActivity.sp = new StickerParser();
						try {
							MainActivity.sp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					cd.saveCurrentDesign(HandEditorActivity.this, cd.cuurentDesign);
					if(tutorial!=0&&tutorial!=3) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd
						.play(UIAplication.button);
					b.putInt("currentFinger", 1);
					// At step 3, tapping this nail moves the tutorial to step 4 and sends that
					// step to LayersActivity. putExtras(b) afterwards merges the finger index in
					// without dropping it.
					if(tutorial==3) {
						tutorial=4;
						i.putExtra("tutorial", tutorial);
						hideTutorial();
					}
					isPause = false;
					i.putExtras(b);
					if (!isClick) {
						isClick = true;
						startActivityForResult(i, 0);
						overridePendingTransition(R.anim.slide2, R.anim.slide);
					}
				} else if (x > x3-offset+xC-(int)(20*scale + 0.5f) && x < x3 + zone+xC-(int)(20*scale + 0.5f)
						&& y > y3-offset+yC+(int)(10*scale + 0.5f) && y < (y3 + zone+offset+yC+(int)(10*scale + 0.5f))) {
					if(curentShapeID!=Integer.valueOf(cd.cuurentDesign.shape).intValue()) {
						curentShapeID=Integer.valueOf(cd.cuurentDesign.shape).intValue();
						MainActivity.pp = new PrintParser();
						try {
							MainActivity.pp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MainActivity.sp = new StickerParser();
						try {
							MainActivity.sp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					cd.saveCurrentDesign(HandEditorActivity.this, cd.cuurentDesign);
					if(tutorial!=0&&tutorial!=9) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd
						.play(UIAplication.button);
					b.putInt("currentFinger", 2);
					if(tutorial==9) {
						tutorial=10;
						i.putExtra("tutorial", tutorial);
						hideTutorial();
					}
					isPause = false;
					i.putExtras(b);
					if (!isClick) {
						isClick = true;
						startActivityForResult(i, 0);
						overridePendingTransition(R.anim.slide2, R.anim.slide);
					}
				
					
				} else if (x > x4-offset+xC-(int)(25*scale + 0.5f) && x < x4 + zone+xC-(int)(25*scale + 0.5f)
						&& y > y4-offset+yC+(int)(5*scale + 0.5f) && y < (y4 + zone+offset+yC+(int)(5*scale + 0.5f))) {
					if(curentShapeID!=Integer.valueOf(cd.cuurentDesign.shape).intValue()) {
						curentShapeID=Integer.valueOf(cd.cuurentDesign.shape).intValue();
						MainActivity.pp = new PrintParser();
						try {
							MainActivity.pp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MainActivity.sp = new StickerParser();
						try {
							MainActivity.sp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					cd.saveCurrentDesign(HandEditorActivity.this, cd.cuurentDesign);
					if(tutorial!=0) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd
						.play(UIAplication.button);
					isPause = false;
					b.putInt("currentFinger", 3);
					i.putExtras(b);
					if (!isClick) {
						isClick = true;
						startActivityForResult(i, 0);
						overridePendingTransition(R.anim.slide2, R.anim.slide);
					}
					
				} else if (x > x5-offset+xC-(int)(35*scale + 0.5f) && x < x5 + zone+xC-(int)(35*scale + 0.5f)
						&& y > y5-offset+yC && y < (y5 + zone+offset+yC)) {
					if(curentShapeID!=Integer.valueOf(cd.cuurentDesign.shape).intValue()) {
						curentShapeID=Integer.valueOf(cd.cuurentDesign.shape).intValue();
						MainActivity.pp = new PrintParser();
						try {
							MainActivity.pp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MainActivity.sp = new StickerParser();
						try {
							MainActivity.sp.load(HandEditorActivity.this, currentShape);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					cd.saveCurrentDesign(HandEditorActivity.this, cd.cuurentDesign);
					if(tutorial!=0) return true;
					if (UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) UIAplication.snd
						.play(UIAplication.button);
					isPause = false;
					b.putInt("currentFinger", 4);
					i.putExtras(b);
					if (!isClick) {
						isClick = true;
						startActivityForResult(i, 0);
						overridePendingTransition(R.anim.slide2, R.anim.slide);
					}
					
				} else if (x > x7-offset+xC-(int)(35*scale + 0.5f) && x < x7 + zone+xC-(int)(35*scale + 0.5f)
						&& y > y7-offset+yC) {
					// ring lock area: no action
				}

				return true;
			}
			return true;
		}

		/**
		 * Redraws everything from the design each time: the hand, five composited nails, the ring,
		 * and tutorial highlights when a walkthrough is active.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			// Draws nothing until a hand bitmap is loaded, and nothing while the activity is
			// finishing.
			if(hand!=null&&!isFinishing()) {
			
				// Above 4 inches the hand is centred horizontally in the container. For example, a
				// container 600 wide with a hand 500 wide gives xC = 50.
				if(inches>4) xC=(left.getWidth()-hand.getWidth())/2;
				else xC=-5;
				// Recycles per-finger bitmaps left over from the previous draw before building new
				// ones.
				if(sticker!=null) {
					sticker.recycle();
					sticker=null;
				}
				if(topCoat!=null) {
					topCoat.recycle();
					topCoat=null;
				}
				for (int i = 0; i < layers.size(); i++) {
					if (layers.get(i).bm != null) {
						layers.get(i).bm.recycle();
						layers.get(i).bm = null;
					}
				}
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(false);
				Bitmap pom;
				// Everything after this is drawn in hand coordinates, which is why the tutorial
				// rectangles below leave out xC and yC.
				canvas.translate(xC, yC);
				// Opens an offscreen layer that reaches 25 scaled units above and to the left of
				// the origin, so parts of rotated nails with negative anchors are kept.
				// restoreToCount later merges the layer back.
				int sc = canvas.saveLayer(-(25*scale + 0.5f), -(25*scale + 0.5f), left.getWidth()+5, left.getHeight(), paint, Canvas.MATRIX_SAVE_FLAG
		                | Canvas.CLIP_SAVE_FLAG
		                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
		                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
		                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				Matrix matrix = new Matrix();		
				canvas.drawBitmap(hand, matrix, paint);
				// Fingers are processed one at a time, and the scratch bitmaps are emptied at the
				// start of each pass. If a finger is missing from the design, drawFinger runs with
				// only layer0 and with the sticker and top coat left null.
				for (int f = 0; f < 5; f++) {
					for (int i = 0; i < layers.size(); i++) {
						if (layers.get(i).bm != null) {
							layers.get(i).bm.recycle();
							layers.get(i).bm= null;
						}
						
					}
					layers.clear();
					if (sticker != null) {
						sticker.recycle();
						sticker = null;
					}

					if (topCoat!= null) {
						topCoat.recycle();
						topCoat = null;
					}
					if (f < cd.cuurentDesign.fingers.size()) {
						for (int i = 0; i < Integer
								.valueOf(cd.cuurentDesign.fingers.get(f).layerCount); i++) {
							layers.add(cd.cuurentDesign.fingers.get(f).layers
									.get(i));
							// Resolves the layer's colour drawable from the colour parser, using
							// its group and index. The image name is lowercased to match resource
							// naming.
							layers.get(i).color = getResources()
									.getIdentifier(
											MainActivity.cp.groups
													.get(layers.get(i).colorGroup).colors
													.get(layers.get(i).colorIndex).img
													.toLowerCase(),
											"drawable", getPackageName());
							// A colorMask of -1 means no mask. Any other value selects a mask name
							// from the same colour entry.
							if(layers.get(i).colorMask!=-1) layers.get(i).shater = getResources()
									.getIdentifier(
											MainActivity.cp.groups
													.get(layers.get(i).colorGroup).colors
													.get(layers.get(i).colorIndex).masks
													.get(layers.get(i).colorMask),
											"drawable", getPackageName());
							// A magnetIndex from 0 to 7 selects magnetpolish1 to magnetpolish8.
							// Other values leave magnet unchanged.
							if(layers.get(i).magnetIndex!=-1){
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
								}
							}
							
							layers.get(i).context = HandEditorActivity.this;
							layers.get(i).makeLayer();
						}

						// The sticker is picked by the finger's group and index strings. These
						// index the sticker parser that was loaded for the current shape.
						sticker = BitmapFactory
								.decodeResource(
										getResources(),
										getResources()
												.getIdentifier(
														MainActivity.sp.groups
																.get(Integer
																		.valueOf(cd.cuurentDesign.fingers
																				.get(f).stickerGroupIndex))
																.stickers
																.get(Integer
																		.valueOf(cd.cuurentDesign.fingers
																				.get(f).stickerIndex)).img,
														"drawable",
														getPackageName()),options);
						// The top coat comes from the shape entry whose id equals currentShape, at
						// the finger's topCoatIndex. If no id matches, topCoat stays null.
						for (int i = 0; i < MainActivity.shp.shapes.size(); i++)
							if (MainActivity.shp.shapes
									.get(i).id.equalsIgnoreCase(currentShape)) {
								topCoat = BitmapFactory
										.decodeResource(
												getResources(),
												getResources()
														.getIdentifier(
																MainActivity.shp.shapes
																		.get(i).coats
																		.get(Integer
																				.valueOf(cd.cuurentDesign.fingers
																						.get(f).topCoatIndex)),
																"drawable",
																getPackageName()),options);

								break;
							}

					}

					// Each finger gets its own fixed scale, rotation and anchor. Scaling happens
					// first, then rotation about the bitmap's top-left corner, then the move to
					// the anchor. The first nail uses 0.27 and -5°, the others 0.29 with 14°, 27°,
					// 35° and 65°.
					if (f == 0) {
						pom = drawFinger();
						Matrix matrix1 = new Matrix();
						matrix1.postScale(0.27f, 0.27f);
						matrix1.postRotate(-5);
						matrix1.postTranslate(x1, y1);
						canvas.drawBitmap(pom, matrix1, paint);
						

					}
					if (f == 1) {
						pom = drawFinger();
						Matrix matrix1 = new Matrix();
						matrix1.postScale(0.29f, 0.29f);
						matrix1.postRotate(14);
						matrix1.postTranslate(x2, y2);
						canvas.drawBitmap(pom, matrix1, paint);
					}
					if (f == 2) {
						
						pom = drawFinger();
						Matrix matrix1 = new Matrix();
						matrix1.postScale(0.29f, 0.29f);
						matrix1.postRotate(27);
						matrix1.postTranslate(x3, y3);
						canvas.drawBitmap(pom, matrix1, paint);
					}
					if (f == 3) {
						pom = drawFinger();
						Matrix matrix1 = new Matrix();
						matrix1.postScale(0.29f, 0.29f);
						matrix1.postRotate(35);
						matrix1.postTranslate(x4, y4);
						canvas.drawBitmap(pom, matrix1, paint);
					}
					if (f == 4) {
						pom = drawFinger();
						Matrix matrix1 = new Matrix();
						matrix1.postScale(0.29f, 0.29f);
						matrix1.postRotate(65);
						matrix1.postTranslate(x5, y5);
						canvas.drawBitmap(pom, matrix1, paint);
					}
				}
				// The combined ring and crown bitmap is rotated 26° and placed at anchor 6.
				pom=drawRing();
				Matrix matrix1 = new Matrix();
				matrix1.postRotate(26);
				matrix1.postTranslate(x6, y6);
				canvas.drawBitmap(pom, matrix1, paint);
				if(ringLock!=null) {
					Matrix matrix2 = new Matrix();
					matrix2.postTranslate(x7, y7);
					canvas.drawBitmap(ringLock, matrix2, paint);
				}
				// At step 3, a translucent dark box marks the second nail's touch zone. It matches
				// the hit test in onTouchEvent minus xC and yC.
				if(tutorial==3) {
					Paint paint1 = new Paint();
					paint1.setAntiAlias(true);
					paint1.setFilterBitmap(true);
					paint1.setDither(false);
					paint1.setColor(Color.parseColor("#44000000"));
					canvas.drawRect(x2-offset-(int) (10*scale + 0.5f), y2-offset+(int) (10*scale + 0.5f), x2+zone-(int) (10*scale + 0.5f), y2+zone+offset+(int) (10*scale + 0.5f), paint1);
				}
				// At step 9, the same kind of box marks the third nail's touch zone.
				if(tutorial==9) {
					Paint paint1 = new Paint();
					paint1.setAntiAlias(true);
					paint1.setFilterBitmap(true);
					paint1.setDither(false);
					paint1.setColor(Color.parseColor("#44000000"));
					canvas.drawRect(x3-offset-(int) (20*scale + 0.5f), y3-offset+(int) (10*scale + 0.5f), x3+zone-(int) (20*scale + 0.5f), y3+zone+offset+(int) (10*scale + 0.5f), paint1);
				}
				
				canvas.restoreToCount(sc);
			}
		}
		
		
   
		
	}

	
	/**
	 * Restores every skin button to its unselected image, before the caller marks the one just
	 * chosen.
	 */
	void resetSkinSelected() {
		skin0I.setImageResource(R.drawable.hand_color_button0);
		skin1I.setImageResource(R.drawable.hand_color_button1);
		skin2I.setImageResource(R.drawable.hand_color_button2);
		skin3I.setImageResource(R.drawable.hand_color_button3);
	}

	/**
	 * Restores every nail-shape button to its unselected image, so at most one shows as selected
	 * after the caller sets its own.
	 */
	void resetNailSelected() {
		nail0I.setImageResource(R.drawable.nail_selection_button0);
		nail1I.setImageResource(R.drawable.nail_selection_button1);
		nail2I.setImageResource(R.drawable.nail_selection_button2);
		nail3I.setImageResource(R.drawable.nail_selection_button3);
		nail4I.setImageResource(R.drawable.nail_selection_button4);
	}
	
	/**
	 * Draws the crown on top of the ring in a new bitmap the size of the ring, so any part of the
	 * crown beyond those bounds is cut off. Needs both ring and kruna to be loaded.
	 */
	Bitmap drawRing() {
		Bitmap pomBM= Bitmap.createBitmap(ring.getWidth(),ring.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(pomBM);
		Paint p=new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(false);
		Matrix matrix=new Matrix();
		c.drawBitmap(ring, matrix, p);
		p.setXfermode(srcOver);
		c.drawBitmap(kruna, matrix, p);
		return pomBM;
	}
	
	/**
	 * Builds one nail: the merged colour layers masked to the nail shape, then the top coat and
	 * sticker drawn over it. The result is the size of nailShape, or null if the activity is
	 * finishing.
	 */
	Bitmap drawFinger() {
		if(!isFinishing()) {
			Bitmap bitmap = Bitmap.createBitmap(nailShape.getWidth(), nailShape.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(false);
			Layer nLayer = null;
			// Folds the layers from left to right. With three layers the result is ((layer0 + L0)
			// + L1) + L2, and each later layer is drawn over the earlier ones.
			for (int i = 0; i < layers.size(); i++) {
				if (i == 0)
					nLayer = connectNLayer(layer0, layers.get(i));
				else
					nLayer = connectNLayer(nLayer, layers.get(i));
			}
			Matrix matrix=new Matrix();
			if(nLayer!=null) {
				// The shape is drawn first so that SRC_IN keeps the colour only where the nail
				// shape is opaque.
				c.drawBitmap(nailShape, matrix,p);
				p.setXfermode(srcIn);
				c.drawBitmap(nLayer.bm, matrix,p);
			}
			else {
				c.drawBitmap(nailShape, matrix,p);
				p.setXfermode(srcIn);
				c.drawBitmap(layer0.bm, matrix,p);
			}
			p.setXfermode(srcOver);
			c.drawBitmap(topCoat, matrix,p);
			p.setXfermode(srcOver);
			c.drawBitmap(sticker, matrix,p);
			return bitmap;
		}
		return null;
		
	}


	/**
	 * Returns a new Layer whose bitmap is l2 drawn over l1, sized to l1. Any part of l2 outside
	 * those bounds is cropped. Neither input is changed.
	 */
	Layer connectNLayer(Layer l1, Layer l2) {
		
		Bitmap bm = Bitmap.createBitmap(l1.bm.getWidth(), l1.bm.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint();

		Layer l = new Layer();

		c.drawBitmap(l1.bm, 0, 0, p);

		p.setXfermode(srcOver);

		c.drawBitmap(l2.bm, 0, 0, p);

		l.bm = bm;
		l.context = l1.context;

		return l;
	}

	/**
	 * Captures what a view last drew through its drawing cache. Focus and pressed state are
	 * dropped so the capture is plain, and caching is forced on with a transparent background for
	 * the duration.
	 */
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);

		// A cache built with a non-transparent background colour is thrown away, so it is rebuilt
		// with the transparent one.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		// Copies the cache before destroyDrawingCache below, so the returned bitmap stays valid
		// after the cache is released.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	/**
	 * Only runs when external storage is mounted. It writes a full-quality JPEG of the hand view
	 * to test.jpg through the file helper, then passes that file to the media scanner.
	 */
	public void saveImage() {
		if (isSdPresent()) {
			Bitmap bitmap = getViewBitmap(rukaView1);
			FileIO files = new AndroidFileIO(HandEditorActivity.this);
			try {
				OutputStream outStream = files.writeFile("test.jpg");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				new SingleMediaScanner(HandEditorActivity.this,
						files.returnFile("test.jpg"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

		}
	}

	/**
	 * Creates the path under the external storage root. Returns false only when the directory was
	 * missing and mkdirs could not create it.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED, so read-only media
	 * counts as absent.
	 */
	public boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Saves the design, releases the bitmaps this screen holds, and returns the tutorial step to
	 * the caller so it can continue the walkthrough. isPause is cleared so the music keeps
	 * playing.
	 */
	@Override
	public void onBackPressed() {
		isPause = false;
		cd.saveCurrentDesign(this, cd.cuurentDesign);
		tutI.clearAnimation();
		if (sticker!=null){
			sticker.recycle();
			sticker=null;
		}
		if (topCoat!=null){
			topCoat.recycle();
			topCoat=null;
		}
		for (int i = 0; i < layers.size(); i++){
			if(layers.get(i).bm!=null){
				layers.get(i).bm.recycle();
				layers.get(i).bm= null;
			}
		}		
		if(bg!=null) {
			bg.recycle();
			bg=null;
		}
		if(layer0!=null) if(layer0.bm!=null) {
			layer0.bm.recycle();
			layer0.bm=null;
		}
		if(ring!=null) {
			ring.recycle();
			ring=null;
		}
		if(kruna!=null) {
			kruna.recycle();
			kruna=null;
		}
		 Intent resultIntent = new Intent();
         resultIntent.putExtra("tutorial", tutorial);
         setResult(RESULT_OK, resultIntent);

		finish();
		this.overridePendingTransition(R.anim.slide2, R.anim.slide);
	}

	/**
	 * Runs when LayersActivity returns. It saves the design, allows nail taps again through
	 * isClick, and moves the tutorial on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.gc();
		cd.saveCurrentDesign(this, cd.cuurentDesign);
		isClick = false;
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				tutorial = extras.getInt("tutorial",0);
				// Any returned step of 3 or more becomes step 9, which points at the third nail.
				if(tutorial>=3) {
					tutorial=9;
					drawTutorial4();
					
				}
			}
		}
		// Looks up the ring for finger index 2 again, using the same group and index match as
		// onResume.
		for (int i = 0; i < MainActivity.rp.rings.size(); i++) {
			if (cd.cuurentDesign.fingers.get(2).ringGroupIndex
					.equalsIgnoreCase(String
							.valueOf(MainActivity.rp.rings.get(i).ringGroup))
					&& cd.cuurentDesign.fingers.get(2).ringIndex
							.equalsIgnoreCase(String
									.valueOf(MainActivity.rp.rings.get(i).ringIndex))) {
				ring=BitmapFactory.decodeResource(
						getResources(),
						getResources().getIdentifier(
								MainActivity.rp.rings.get(i).ring, "drawable",
								getPackageName()),options);
				kruna=BitmapFactory.decodeResource(
						getResources(),
						getResources().getIdentifier(
								MainActivity.rp.rings.get(i).crown, "drawable",
								getPackageName()),options);
				currentRing = i;
				break;
			}

		}

		rukaView1.invalidate();
	}
	/**
	 * Stops the music only when the user is leaving for somewhere other than this game's own
	 * screens. All decoded bitmaps are recycled, and onResume decodes them again.
	 */
	@Override
	protected void onPause() {
		if(isPause) UIAplication.mediaPlayer.stop();
		if(ringLock!=null) {
			ringLock.recycle();
			ringLock=null;
		}
		if(ring!=null) {
			ring.recycle();
			ring=null;
		}
		if(kruna!=null) {
			kruna.recycle();
			kruna=null;
		}
		if(nailShape!=null) {
			nailShape.recycle();
			nailShape=null;
		}
		if(hand!=null) {
			hand.recycle();
			hand=null;
		}
		if(sticker!=null) {
			sticker.recycle();
			sticker=null;
		}
		if(topCoat!=null) {
			topCoat.recycle();
			topCoat=null;
		}
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).bm != null) {
				layers.get(i).bm.recycle();
				layers.get(i).bm = null;
			}
		}
		if(bg!=null) {
			bg.recycle();
			bg=null;
		}
		if(layer0!=null) if(layer0.bm!=null) {
			layer0.bm.recycle();
			layer0.bm=null;
		}
		super.onPause();
	}

	/**
	 * Tutorial positions are only known once the window is shown, so step 1 is drawn when focus
	 * arrives. Any step above 3 is set to 9 at that point.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus && tutorial==1){
                   drawTutorial1();
            }
            else if (hasFocus && tutorial>3){
              tutorial=9;
        	  }
    }

	/**
	 * Reports this screen's start to the EasyTracker analytics helper.
	 */
	@Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	  }

	  /**
	   * Reports this screen's stop to the same analytics helper.
	   */
	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
}

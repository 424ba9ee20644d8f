/*
 * Main menu screen of a nail-design game. It shows a preview hand painted with the saved current
 * design and offers buttons for a new design, resuming, saved designs, a tutorial and an ad.
 * onCreate sets up campaign tracking and two interstitial ads. onResume rebuilds the whole layout,
 * reads language, music and sound preferences, loads the design and catalog parsers into fields,
 * and decodes the hand, nail, ring and background bitmaps that RukaView composites. onPause
 * recycles those bitmaps, so they are decoded again on every resume before the next draw. The
 * tutorial flag gates most buttons and is updated from editor results in onActivityResult.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norbevik.AutoResizeTextView;
import com.norbevik.BackgroundParser;
import com.norbevik.ColorParser;
import com.norbevik.CurrentDesignParser;
import com.norbevik.Design;
import com.norbevik.DesignParser;
import com.norbevik.LanguageHelper;
import com.norbevik.Layer;
import com.norbevik.PrintParser;
import com.norbevik.RingParser;
import com.norbevik.ShapeParser;
import com.norbevik.StickerParser;

import java.util.ArrayList;

/**
 * The activity keeps all state in fields so the button listeners, the drawing view and the
 * lifecycle callbacks can share it.
 */
public class MainActivity extends Activity {	
	private SharedPreferences mPrefs;
	LinearLayout newDesignB, tutorialB, myDesignsB, resumeDesignB, left,moreB,right,main;
	AutoResizeTextView newDesignT,tutorialT,myDesignsT,moreT,resumeDesignT,tutorialDesT;
	Design currentDesign;
	SharedPreferences.Editor editor;
	/**
	 * Public static, so the loaded designs stay reachable through the class; its designs list size
	 * sets the index a new design gets.
	 */
	public static DesignParser designParser;
	CurrentDesignParser cd;
	/**
	 * Index of the design being edited, saved under the currentDesignIndex_ key; a new design
	 * takes designs.size(), one past the last saved one.
	 */
	int currentDesignIndex;
	Layer layer0;
	/**
	 * Scratch list reused for each finger while drawing; it is cleared and refilled per finger and
	 * read by drawFinger.
	 */
	ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * True during the tutorial; while set, the my-designs, more, resume and tutorial buttons
	 * ignore clicks and Back only closes the tutorial.
	 */
	boolean tutorial;
	public Typeface font;
	/**
	 * SRC_IN keeps the drawn colour only where the target already has alpha, which clips polish to
	 * the nail outline; SRC_OVER simply stacks images.
	 */
	Xfermode srcIn,srcOver;
	int curentShapeID; 
	String currentShape;
	public BitmapFactory.Options options;
	Bitmap nailShape;
	Bitmap ring;
	private  Bitmap sticker;
	private  Bitmap topCoat;
	Bitmap hand,kruna,bg;
	public static ShapeParser shp;
	public static PrintParser pp;
	public static StickerParser sp;
	public static ColorParser cp;
	public static RingParser rp;
	public static BackgroundParser bp;
	public Animation nextAnimation;
	ImageView tutI,musicI,soundI,languageI;
	RelativeLayout tutorTextR,mainR;
	/**
	 * Cleared before starting one of the app's own screens so onPause leaves the music running;
	 * onResume sets it back to true.
	 */
	boolean isPause=true;
	AdRequest addReq;
	/**
	 * Screen diagonal in inches, used to pick text sizes, the scale factor and the hand offsets.
	 */
	double inches=0;
	public InterstitialAd interstitialAPP,interstitialAPPExit;
	/**
	 * Only tracking and ads are set up here; the views and bitmaps are built in onResume because
	 * onPause recycles the bitmaps.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Intent intent = getIntent();
		Uri data = intent.getData();
		EasyTracker.getInstance().setContext(this);
		// A link with utm_source is recorded as a campaign using the link path; otherwise a
		// referrer parameter, if present, is recorded.
		if(data!=null){
			String value1 = data.getQueryParameter("utm_source");
			if(value1!=null){
				EasyTracker.getTracker().setCampaign(data.getPath());
			}
			else{
				String value = data.getQueryParameter("referrer");
                if(value!=null) EasyTracker.getTracker().setReferrer(data.getQueryParameter("referrer"));
			}
		}
		mainR=(RelativeLayout)findViewById(R.id.mainR);
		interstitialAPP = new InterstitialAd(this);
		interstitialAPP.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAPPExit = new InterstitialAd(this);
		interstitialAPPExit.setAdUnitId("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
		// One request object serves both initial loads and every reload after an ad closes.
		addReq = new AdRequest.Builder().build();
		interstitialAPP.loadAd(addReq);
		interstitialAPPExit.loadAd(addReq);
		// Reloading on close means the next press of the more button has a fresh ad to show.
		interstitialAPP.setAdListener(new AdListener(){
			@Override
	        public void onAdClosed(){
				interstitialAPP.loadAd(addReq);
	        }
		});
		// Closing the exit ad ends the activity, which is how onBackPressed finishes after showing
		// it.
		interstitialAPPExit.setAdListener(new AdListener(){
			@Override
	        public void onAdClosed(){
				finish();
	        }
		});
	}
	/**
	 * Relies on tutI and tutorTextR having been looked up in onResume; clearing the animation
	 * first stops the pointer from moving while hidden.
	 */
	public void hideTutorial(){
		tutI.clearAnimation();
		tutI.setVisibility(View.GONE);
		tutorTextR.setVisibility(View.GONE);
	}
	/**
	 * Resets the saved current design to a blank one, then reads it back so currentDesign matches
	 * what the editor will open.
	 */
	public void drawTutorial(){
		mainR.setBackgroundResource(R.drawable.background_0);
		cd.saveCurrentDesign(this, new Design());
		try {
			cd.loadCurrentDesign(this);
			currentDesign = cd.cuurentDesign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getLocationOnScreen only gives real coordinates after layout, which is why this runs
		// from onWindowFocusChanged or a click.
		int[] lok = new int[2];
		newDesignB.getLocationOnScreen(lok);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The pointer sits 150 units left and 20 up from the new-design button; with scale 2,
        // (int)(150*2+0.5f) gives 300 px and (int)(20*2+0.5f) gives 40 px.
        params.setMargins(lok[0]-(int) (150*scale + 0.5f),lok[1] -((int) (20*scale + 0.5f)), 0, 0);  
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimation);
		// The hint box is 297 by 107.5 units; at scale 1.5 that is (int)(446.0)=446 by
		// (int)(161.75)=161 px, placed 70 units below the button.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (297*scale + 0.5f),(int) ((107.5*scale) + 0.5));
		params2.setMargins((int) (10*scale + 0.5f), lok[1] + ((int) (70*scale + 0.5f)), 0, 0);  
		tutorTextR.setLayoutParams(params2);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Focus is gained after the first layout pass, so the tutorial is drawn once the button
	 * positions are known, and again each time focus returns while the flag is set.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			if(tutorial)
				drawTutorial();
		}
	}
	/**
	 * Everything visible is rebuilt here on each resume, including the layout itself, so every
	 * returned screen shows the latest saved design.
	 */
	@Override
	protected void onResume() {
		// LanguageHelper is given the saved language code, default en, before super.onResume and
		// before the layout is inflated.
		new LanguageHelper(this, UIAplication.mPrefs.getString("language_"+getPackageName(), "en"));
		super.onResume();
		setContentView(R.layout.main);
		mainR=(RelativeLayout)findViewById(R.id.mainR);
		languageI=(ImageView)findViewById(R.id.languageI);
		// Selects the flag icon for the saved language code; a code outside this list keeps the
		// layout's default image.
		if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("en")) languageI.setImageResource(R.drawable.english_small);
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ar")) languageI.setImageResource(R.drawable.arabic_small); 
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("de")) languageI.setImageResource(R.drawable.german_small);
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("es")) languageI.setImageResource(R.drawable.spanish_small); 
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("fr")) languageI.setImageResource(R.drawable.french_small); 
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("it")) languageI.setImageResource(R.drawable.italian_small); 
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")) languageI.setImageResource(R.drawable.japanese_small); 
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ko")) languageI.setImageResource(R.drawable.korean_small);
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("pt")) languageI.setImageResource(R.drawable.portuguese_small); 
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru")) languageI.setImageResource(R.drawable.russian_small);
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("sv")) languageI.setImageResource(R.drawable.swedish_small); 
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("zh")) languageI.setImageResource(R.drawable.chinese_small); 
		// Clearing isPause keeps the music playing while the language screen is open.
		languageI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPause=false;
				final Intent intent = new Intent(MainActivity.this, LanguagesSelectorActivity.class);
				startActivity(intent);								
			} 
		});
		musicI=(ImageView)findViewById(R.id.musicI);
		soundI=(ImageView)findViewById(R.id.soundI);
		if(UIAplication.mPrefs.getBoolean("music_"+getPackageName(), true)) musicI.setImageResource(R.drawable.button_music_on); else musicI.setImageResource(R.drawable.button_music_off);
		if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)) soundI.setImageResource(R.drawable.button_sound_on); else soundI.setImageResource(R.drawable.button_sound_off);
		// Each tap flips the saved sound flag and swaps the icon; commit writes the preference
		// synchronously.
		soundI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)){
					UIAplication.editor.putBoolean("sound_"+getPackageName(), false).commit();
					soundI.setImageResource(R.drawable.button_sound_off);
				}
				else{
					UIAplication.editor.putBoolean("sound_"+getPackageName(), true).commit();
					soundI.setImageResource(R.drawable.button_sound_on);
				}
			}
		});
		// Turning music off stops the shared player; turning it on creates a new one, because a
		// stopped MediaPlayer cannot start again without being prepared.
		musicI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("music_"+getPackageName(), true)){
					UIAplication.editor.putBoolean("music_"+getPackageName(), false).commit();
					musicI.setImageResource(R.drawable.button_music_off);
					UIAplication.mediaPlayer.stop();
				}
				else{
					UIAplication.editor.putBoolean("music_"+getPackageName(), true).commit();
					musicI.setImageResource(R.drawable.button_music_on);
					if(!UIAplication.mediaPlayer.isPlaying()){
			            UIAplication.mediaPlayer.release();
			            UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music);
			            UIAplication.mediaPlayer.setLooping(true);
			            UIAplication.mediaPlayer.setVolume(100,100);
			            UIAplication.mediaPlayer.start();
					}
				}
			}
		});
		myInstance=GoogleAnalytics.getInstance(getApplicationContext());
		myDefault=myInstance.getDefaultTracker();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screen diagonal in inches
		inches = Math.sqrt(dm.widthPixels*dm.widthPixels + dm.heightPixels*dm.heightPixels) / dm.densityDpi;
		// scale is pixels per density unit; on screens over 6 inches it is doubled, so a density
		// of 2 becomes 4 and every scaled offset doubles.
		scale = getResources().getDisplayMetrics().density; 
		if(inches>6) scale*=2;
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		tutI = (ImageView) findViewById(R.id.tutorI);
		System.gc();
		tutorTextR = (RelativeLayout) findViewById(R.id.tutorTextR);
		nextAnimation=AnimationUtils.loadAnimation(this, R.anim.translate);
		font = Typeface.createFromAsset(getAssets(), "bellerose.ttf");
		newDesignT = (AutoResizeTextView) findViewById(R.id.newDesignT);
		myDesignsT = (AutoResizeTextView) findViewById(R.id.myDesignsT);
		tutorialT = (AutoResizeTextView) findViewById(R.id.tutorialT);
		moreT = (AutoResizeTextView) findViewById(R.id.moreT);
		resumeDesignT = (AutoResizeTextView) findViewById(R.id.resumeDesignT);
		tutorialDesT = (AutoResizeTextView) findViewById(R.id.tutorialDesT);
		// Three size tiers by diagonal: over 9 inches, over 6, and the rest; Russian and Japanese
		// get smaller labels, and Spanish only a smaller more label.
		if(inches>9){
			newDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			resumeDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			myDesignsT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			tutorialT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru") || UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")){
				newDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				resumeDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				myDesignsT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tutorialT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			}
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("es"))
				moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		}
		else if(inches>6){
			newDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			resumeDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			myDesignsT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			tutorialT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru") || UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")){
				newDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				resumeDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				myDesignsT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tutorialT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("es"))
				moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		}
		else{
			newDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			resumeDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			myDesignsT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tutorialT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru") || UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")){
				newDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				resumeDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				myDesignsT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
				tutorialT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("es"))
			moreT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		newDesignT.setTypeface(font);
		resumeDesignT.setTypeface(font);
		myDesignsT.setTypeface(font);
		moreT.setTypeface(font);
		tutorialT.setTypeface(font);
		mPrefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
		this.editor = this.mPrefs.edit();
		// The counter goes up on each resume while below 2, so the tutorial shows on the first two
		// resumes: 0 becomes 1, 1 becomes 2, then it stays off.
		if(mPrefs.getInt("numberOfRun_"+getPackageName(), 0)<2){
			tutorial=true;
			editor.putInt("numberOfRun_"+getPackageName(), mPrefs.getInt("numberOfRun_"+getPackageName(), 0)+1);
			editor.commit();
		}
		else tutorial=false;
		cd = new CurrentDesignParser();
		designParser = new DesignParser();
		// The stored index defaults to the last design; an index at or past the list size falls
		// back to 0, and with no designs the default of -1 is kept.
		try {
			designParser.loadAllDesigns(this);
			currentDesignIndex = mPrefs.getInt("currentDesignIndex_"+getPackageName(), designParser.designs.size()-1);
			if (currentDesignIndex>=designParser.designs.size()) currentDesignIndex=0;
			cd.loadCurrentDesign(this);
			currentDesign = cd.cuurentDesign;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		left = (LinearLayout) findViewById(R.id.left);
		main = (LinearLayout) findViewById(R.id.main);
		myDesignsB = (LinearLayout) findViewById(R.id.myDesignsB);
		// Available only outside the tutorial and only when at least one design exists; otherwise
		// a toast is shown. It uses request code 0.
		myDesignsB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tutorial) {
					if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
					isPause = false;
					if (designParser.designs.size() > 0) {
						final Intent i = new Intent(MainActivity.this,MyDesignActivity.class);
						startActivityForResult(i, 0);
						MainActivity.this.overridePendingTransition(R.anim.slide2,R.anim.slide);
						if (myDefault != null) {
							myDefault.sendEvent("ui_action", "button_press","myDesigns", 0L);
						}
					} else
						Toast.makeText(MainActivity.this,getResources().getString(R.string.nodesign),Toast.LENGTH_LONG).show();
				}
			}
		});
		// Works even during the tutorial, which it hides; a blank Design is saved as current and
		// the tutorial flag is passed to the editor with request code 1.
		newDesignB = (LinearLayout) findViewById(R.id.newDesignB);
		newDesignB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(),true))
					UIAplication.snd.play(UIAplication.button);
				isPause = false;
				hideTutorial();
				// Points at the slot after the last saved design, so the editor's result is stored
				// as a new entry.
				currentDesignIndex = designParser.designs.size();
				editor.putInt("currentDesignIndex_" + getPackageName(),currentDesignIndex);
				editor.commit();
				CurrentDesignParser cd = new CurrentDesignParser();
				cd.saveCurrentDesign(MainActivity.this, new Design());
				final Intent i = new Intent(MainActivity.this,HandEditorActivity.class);
				i.putExtra("tutorial", tutorial);
				startActivityForResult(i, 1);
				MainActivity.this.overridePendingTransition(R.anim.slide2,R.anim.slide);
				if (myDefault != null) {
					myDefault.sendEvent("ui_action", "button_press","newDesign", 0L);
				}
			}
		});
		moreB = (LinearLayout) findViewById(R.id.moreB);
		moreB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tutorial) {
					if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(),true))
						UIAplication.snd.play(UIAplication.button);
					interstitialAPP.show();
				}
			}
		});
		// Writes the current index and design back to storage before opening the editor, so the
		// editor continues the design shown on this screen.
		resumeDesignB = (LinearLayout) findViewById(R.id.resumeDesignB);
		resumeDesignB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tutorial) {
					if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(),true))
						UIAplication.snd.play(UIAplication.button);
					isPause = false;
					editor.putInt("currentDesignIndex_" + getPackageName(),currentDesignIndex);
					editor.commit();
					cd.saveCurrentDesign(MainActivity.this, currentDesign);
					final Intent i = new Intent(MainActivity.this,HandEditorActivity.class);
					startActivityForResult(i, 1);
					MainActivity.this.overridePendingTransition(R.anim.slide2,R.anim.slide);
					if (myDefault != null) {
						myDefault.sendEvent("ui_action", "button_press","resumeDesign", 0L);
					}
		}}
		});
		// Turns the tutorial on and draws it at once, because the window already has focus and no
		// focus event will come.
		tutorialB = (LinearLayout) findViewById(R.id.tutorialB);
		tutorialB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tutorial) {
					if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(),true))
						UIAplication.snd.play(UIAplication.button);
					tutorial = true;
					drawTutorial();
					if (myDefault != null) {
						myDefault.sendEvent("ui_action", "button_press","tutorialDesign", 0L);
					}
		}}
		});
		// Base layer holding the natural nail colour; its bitmap is decoded further down on each
		// resume.
		layer0 = new Layer(this);
		srcIn=new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		srcOver=new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		// Shape ids 0 to 4 map to nail-shape drawable names; the print and sticker parsers load
		// entries for this shape.
		curentShapeID = Integer.valueOf(currentDesign.shape);
		if (curentShapeID == 0)
			currentShape = "nailshapeshort";
		else if (curentShapeID == 1)
			currentShape = "nailshapesquare";
		else if (curentShapeID == 2)
			currentShape = "nailshapeoval";
		else if (curentShapeID == 3)
			currentShape = "nailshaperound";
		else if (curentShapeID == 4)
			currentShape = "nailshapepointed";
		// Each catalog loads in its own try block, so one failing parser only prints its error and
		// the others still load.
		cp = new ColorParser();
		try {
			cp.load(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		shp = new ShapeParser();
		try {
			shp.load(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		pp = new PrintParser();
		try {
			pp.load(this, currentShape);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		sp = new StickerParser();
		try {
			sp.load(this, currentShape);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		rp = new RingParser();
		try {
			rp.load(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		bp = new BackgroundParser();
		try {
			bp.load(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		left.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		isPause=true;
        // Music stopped by onPause, or never started, is restarted here when enabled, using a new
        // player because a stopped one cannot restart.
        if(!UIAplication.mediaPlayer.isPlaying() && UIAplication.mPrefs.getBoolean("music_"+getPackageName(), true)){
            UIAplication.mediaPlayer.release();
            UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music);
            UIAplication.mediaPlayer.setLooping(true);
            UIAplication.mediaPlayer.setVolume(100,100);
            UIAplication.mediaPlayer.start();
        }
		// The background drawable is found by name, for example bgd 3 gives background_3.
		mainR.setBackgroundResource(getResources().getIdentifier("background_"+currentDesign.bgd, "drawable", getPackageName()));
		// Decoded again on each resume because onPause recycles this bitmap.
		layer0.bm=BitmapFactory.decodeResource(getResources(), R.drawable.colornatural);
		curentShapeID=Integer.valueOf(currentDesign.shape);
		if(curentShapeID==0) currentShape="nailshapeshort"; else
			if(curentShapeID==1) currentShape="nailshapesquare"; else  
				if(curentShapeID==2) currentShape="nailshapeoval"; else 
					if(curentShapeID==3) currentShape="nailshaperound";
						else if(curentShapeID==4) currentShape="nailshapepointed";
		// The ring is read from finger 2's ring group and ring index, compared as strings with the
		// catalog's numbers; the first match decodes both ring images. If no entry matches,
		// neither bitmap is decoded here.
		for(int i=0;i<rp.rings.size();i++){
			if(currentDesign.fingers.get(2).ringGroupIndex.equalsIgnoreCase(String.valueOf(rp.rings.get(i).ringGroup)) && currentDesign.fingers.get(2).ringIndex.equalsIgnoreCase(String.valueOf(rp.rings.get(i).ringIndex))){
				ring = BitmapFactory.decodeResource(this.getResources(),this.getResources().getIdentifier(rp.rings.get(i).ring, "drawable", getPackageName()),options);
				kruna = BitmapFactory.decodeResource(this.getResources(),getResources().getIdentifier(rp.rings.get(i).crown, "drawable", getPackageName()),options);
				break;
			}
		}
		nailShape = BitmapFactory.decodeResource(this.getResources(),getResources().getIdentifier(currentShape, "drawable", getPackageName()),options);
		// Skin values 0 to 3 choose among four hand images.
		int pomSkin = Integer.valueOf(currentDesign.skin); 
		if (pomSkin == 0)
			hand = BitmapFactory.decodeResource(this.getResources(),R.drawable.hand0,options);
		else if (pomSkin == 1)
			hand = BitmapFactory.decodeResource(this.getResources(),R.drawable.hand1,options);
		else if (pomSkin == 2)
			hand = BitmapFactory.decodeResource(this.getResources(),R.drawable.hand2,options);
		else if (pomSkin == 3)
			hand = BitmapFactory.decodeResource(this.getResources(),R.drawable.hand3,options);
		// A fresh preview view replaces whatever left held and fills it.
		rukaView1 = new RukaView(this);
		rukaView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		left.removeAllViews();
		left.addView(rukaView1);
	}
	/**
	 * Pixels per layout unit, doubled above 6 inches; offsets convert as (int)(value*scale+0.5f)
	 * to round to the nearest pixel.
	 */
	float scale;
	/**
	 * Returns a new bitmap the size of the ring with the crown image stacked over the ring, both
	 * drawn at the origin without transform.
	 */
	Bitmap drawRing(){
		Bitmap pomBM = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(pomBM);
		Paint p = new Paint();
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
	 * Folds the finger's layers into one bitmap, starting from layer0 so the natural colour lies
	 * under the first layer. For three layers it builds ((layer0+L0)+L1)+L2.
	 */
	Bitmap drawFinger() {
		Bitmap pomBM = Bitmap.createBitmap(nailShape.getWidth(), nailShape.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(pomBM);
		Paint p = new Paint();
		p.setAntiAlias(true);   
	    p.setFilterBitmap(true);   
	    p.setDither(false);  
	    Layer nLayer=null;
	    for(int i=0;i<layers.size();i++){
	    	if(i==0) nLayer=connectNLayer(layer0, layers.get(i));
	    	else nLayer=connectNLayer(nLayer, layers.get(i));
	    }
	    Matrix matrix = new Matrix();
	    if (nLayer != null) {
			// The nail outline is drawn first; the SRC_IN pass then keeps the combined colour only
			// where the outline is opaque.
			c.drawBitmap(nailShape, matrix, p);
	        p.setXfermode(srcIn);
			c.drawBitmap(nLayer.bm, matrix, p);
		} else {
			c.drawBitmap(nailShape, matrix, p);
	        p.setXfermode(srcIn);
			c.drawBitmap(layer0.bm, matrix, p);
		}
		// Top coat and sticker are drawn over the clipped colour, each with SRC_OVER.
		p.setXfermode(srcOver);
		c.drawBitmap(topCoat, matrix, p);
		p.setXfermode(srcOver);
		c.drawBitmap(sticker, matrix, p);
		return pomBM;
	}
	/**
	 * Returns a new Layer sized like l1, with l2 drawn over l1 at the origin; l1's context is
	 * carried over and neither input is changed.
	 */
	Layer connectNLayer(Layer l1, Layer l2) {
		Bitmap bm = Bitmap.createBitmap(l1.bm.getWidth(), l1.bm.getHeight(), Bitmap.Config.ARGB_8888);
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
	Tracker myDefault;
	GoogleAnalytics myInstance;
	/**
	 * Draws the hand and the five painted nails plus the ring, placing each one at a fixed anchor
	 * given in scaled units.
	 */
	private class RukaView extends ImageView {
		int x1 = (int) (27 * scale + 0.5f),y1 = (int) (24 * scale + 0.5f);
		/**
		 * Negative anchors truncate toward zero: at scale 2, (int)(-24.5*2+0.5) is (int)(-48.5),
		 * which is -48.
		 */
		int x2 = (int) (139 * scale + 0.5f),y2 = (int) ((-24.5 * scale) + 0.5);
		int x3 = (int) (224 * scale + 0.5f),y3 = (int) (-21 * scale + 0.5f);
		int x4 = (int) ((293.5 * scale) + 0.5),y4 = (int) ((37.5 * scale) + 0.5);
		int x5 = (int) ((304.5 * scale) + 0.5),y5 = (int) (237 * scale + 0.5f);
		int x6 = (int) ((131.5 * scale) + 0.5),y6 = (int) ((91.5 * scale) + 0.5);
		int x7 = (int) ((140.5 * scale) + 0.5),y7 = (int) ((145.5 * scale) + 0.5);
		int xC=(int) (0 * scale + 0.5f),yC;
		public RukaView(Context context) {
			super(context);
			// Larger screens over 9 inches push the hand further down, 40 units instead of 23.
			if(inches>9) yC=(int) (40 * scale + 0.5f); else yC=(int) (23 * scale + 0.5f);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			if (left != null && hand != null) {
				// Above 4 inches the hand is centred in left: width 600 with a 400 px hand gives
				// xC = 100; smaller screens shift it 5 px left.
				if (inches>4) xC=(left.getWidth()-hand.getWidth())/2;
				else xC=-5;
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(false);
				canvas.translate(xC,yC);
				// The offscreen layer starts 25 units above and left of the origin, so rotated
				// nails reaching past the hand's corner are not clipped; restoreToCount at the end
				// composites it back.
				int sc = canvas.saveLayer(-(25 * scale + 0.5f),-(25 * scale + 0.5f), left.getWidth()+5,left.getHeight(), paint,Canvas.MATRIX_SAVE_FLAG |Canvas.CLIP_SAVE_FLAG |Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |Canvas.FULL_COLOR_LAYER_SAVE_FLAG |Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				Matrix matrix=new Matrix();
				canvas.drawBitmap(hand, matrix, paint);
				// For each finger, the previous finger's layer bitmaps, sticker and top coat are
				// recycled before this finger's are built; fingers past the design's list skip the
				// rebuild.
				for (int f = 0; f < 5; f++) {
					for(int i=0;i<layers.size();i++){
						if(layers.get(i).bm!=null){
							layers.get(i).bm.recycle();
							layers.get(i).bm=null;
						}
					}
					layers.clear();
					if(sticker!=null){
						sticker.recycle();
						sticker=null;
					}
					if(topCoat!=null){
						topCoat.recycle();
						topCoat=null;
					}
					if(f<currentDesign.fingers.size()){
					// layerCount is a string parsed per finger; each layer gets the drawable ids
					// for its colour and, when its mask index is not -1, its mask.
					for (int i = 0; i < (Integer.valueOf(currentDesign.fingers.get(f).layerCount)); i++) {
						Layer l = currentDesign.fingers.get(f).layers.get(i);
						layers.add(l);
						layers.get(i).color = getResources().getIdentifier(cp.groups.get(layers.get(i).colorGroup).colors.get(layers.get(i).colorIndex).img.toLowerCase(), "drawable", getPackageName());
						if (layers.get(i).colorMask != -1)
							layers.get(i).shater = getResources().getIdentifier(cp.groups.get(layers.get(i).colorGroup).colors.get(layers.get(i).colorIndex).masks.get(layers.get(i).colorMask), "drawable", getPackageName());
						// Magnet indexes 0 to 7 choose one of eight magnet polish images; -1 means
						// none and other values leave the magnet unchanged.
						if (layers.get(i).magnetIndex != -1) {
							switch (layers.get(i).magnetIndex) {
							case 0:
								layers.get(i).magnet=R.drawable.magnetpolish1;
								break;
							case 1:
								layers.get(i).magnet=R.drawable.magnetpolish2;
								break;
							case 2:
								layers.get(i).magnet=R.drawable.magnetpolish3;
								break;
							case 3:
								layers.get(i).magnet=R.drawable.magnetpolish4;
								break;
							case 4:
								layers.get(i).magnet=R.drawable.magnetpolish5;
								break;
							case 5:
								layers.get(i).magnet=R.drawable.magnetpolish6;
								break;
							case 6:
								layers.get(i).magnet=R.drawable.magnetpolish7;
								break;
							case 7:
								layers.get(i).magnet=R.drawable.magnetpolish8;
								break;
							default:
								break;
							}
						}
						layers.get(i).context = MainActivity.this;
						// makeLayer runs only after the resource ids and context above are set on
						// the layer.
						layers.get(i).makeLayer();
					}
					// Sticker group and index are stored as strings and parsed to pick the image
					// from the sticker catalog.
					sticker=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(sp.groups.get(Integer.valueOf(currentDesign.fingers.get(f).stickerGroupIndex)).stickers.get(Integer.valueOf(currentDesign.fingers.get(f).stickerIndex)).img, "drawable", getPackageName()),options);
					// The top coat comes from the catalog entry whose id equals the current shape
					// name, indexed by the finger's top coat index.
					for(int i=0;i<shp.shapes.size();i++){
						if(shp.shapes.get(i).id.equalsIgnoreCase(currentShape)){
							topCoat = BitmapFactory.decodeResource(
									getResources(),
									getResources().getIdentifier(shp.shapes.get(i).coats.get(Integer.valueOf(currentDesign.fingers.get(f).topCoatIndex)), "drawable",getPackageName()), options);
							break;
						}
					}
				}
					// Transforms apply in order: scale, then rotate around the origin, then move
					// to the finger's anchor; finger 0 is drawn at 27 percent, the others at 29
					// percent.
					if (f == 0) {
						Bitmap pom = drawFinger();
						Matrix matrix1=new Matrix();
						matrix1.postScale(0.27f,0.27f);
						matrix1.postRotate(-5);
						matrix1.postTranslate(x1,y1);
						canvas.drawBitmap(pom, matrix1, paint);
					}
					if (f == 1) {
						Bitmap pom = drawFinger();
						Matrix matrix1=new Matrix();
						matrix1.postScale(0.29f,0.29f);
						matrix1.postRotate(14);
						matrix1.postTranslate(x2,y2);
						canvas.drawBitmap(pom, matrix1, paint);
					}
					if (f == 2) {
						Bitmap pom = drawFinger();
						Matrix matrix1=new Matrix();
						matrix1.postScale(0.29f,0.29f);
						matrix1.postRotate(27);
						matrix1.postTranslate(x3,y3);
						canvas.drawBitmap(pom, matrix1, paint);
					}
					if (f == 3) {
						Bitmap pom = drawFinger();
						Matrix matrix1=new Matrix();
						matrix1.postScale(0.29f,0.29f);
						matrix1.postRotate(35);
						matrix1.postTranslate(x4,y4);
						canvas.drawBitmap(pom, matrix1, paint);
					}
					if (f == 4) {
						Bitmap pom = drawFinger();
						Matrix matrix1=new Matrix();
						matrix1.postScale(0.29f,0.29f);
						matrix1.postRotate(65);
						matrix1.postTranslate(x5,y5);
						canvas.drawBitmap(pom, matrix1, paint);
					}
				}
				// The ring is drawn at full size, turned 26 degrees and placed at the x6, y6
				// anchor.
				Bitmap pom = drawRing();
				Matrix matrix1=new Matrix();
				matrix1.postRotate(26);
				matrix1.postTranslate(x6,y6);
				canvas.drawBitmap(pom, matrix1, paint);
				canvas.restoreToCount(sc);
			}
		}
	}
	RukaView rukaView1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode==RESULT_OK) {
	    	Bundle b = data.getExtras();
			if (b != null) {
				int t = b.getInt("tutorial",0);
				if (t == 0)	tutorial = false; else tutorial = true;
			}
	    }
	    System.gc();
	    try {
			cd.loadCurrentDesign(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    currentDesign = cd.cuurentDesign;
	}
	@Override
	protected void onPause() {
		if(isPause) UIAplication.mediaPlayer.stop();
		tutI.clearAnimation();
		if(nailShape!=null){
			nailShape.recycle();
			nailShape=null;
		}
		if(ring!=null){
			ring.recycle();
			ring=null;
		}
		if(kruna!=null){
			kruna.recycle();
			kruna=null;
		}
		if(hand!=null){
			hand.recycle();
			hand=null;
		}
		if(sticker!=null){
			sticker.recycle();
			sticker=null;
		}
		if(topCoat!=null){
			topCoat.recycle();
			topCoat=null;
		}
		for(int i=0;i<layers.size();i++){
			if(layers.get(i).bm!=null){
				layers.get(i).bm.recycle();
				layers.get(i).bm=null;
			}
		}
		if (bg!=null){
			bg.recycle();
			bg=null;
		}
		if(layer0!=null){
			if(layer0.bm!=null){
				layer0.bm.recycle();
				layer0.bm=null;
			}
		}
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// Back first closes the tutorial. Otherwise it shows the exit ad, whose close listener
		// finishes the activity, or finishes at once while no exit ad has loaded.
		if(tutorial){
			tutorial = false;
			hideTutorial();
		}
		else if(interstitialAPPExit.isLoaded()){
			interstitialAPPExit.show();
		}
		else{
			finish();
		}
	}
	/**
	 * EasyTracker sessions start here and end in onStop, so the two calls stay paired with the
	 * visible lifetime.
	 */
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
}

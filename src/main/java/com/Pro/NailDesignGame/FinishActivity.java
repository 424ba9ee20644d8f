/*
 * Shows the finished nail design drawn on a hand and lets the user save the picture as a JPEG,
 * save the design, share the picture, or go back to the main menu. onCreate loads the shared
 * parsers into MainActivity's static fields when they are null and loads the current design into
 * cd. It also sizes the text from the screen diagonal, wires the buttons and adds a RukaView to
 * the left layout. onResume decodes the hand, nail shape, base layer, ring and crown bitmaps, and
 * onPause recycles them unless isSave is set, so the view can draw only after a resume.
 * RukaView.onDraw builds each nail with drawFinger and connectNLayer and places it with a fixed
 * matrix. Saving and sharing briefly paint the background onto left, snapshot it with
 * getViewBitmap, then make it transparent again.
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
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.norbevik.AndroidFileIO;
import com.norbevik.AutoResizeTextView;
import com.norbevik.ColorParser;
import com.norbevik.CurrentDesignParser;
import com.norbevik.DesignParser;
import com.norbevik.FacebookHelper;
import com.norbevik.FileIO;
import com.norbevik.ImageHelper;
import com.norbevik.Layer;
import com.norbevik.PrintParser;
import com.norbevik.ShapeParser;
import com.norbevik.StickerParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FinishActivity extends Activity {

	/**
	 * Static and shared: holds the design being shown, is reloaded from storage after SaveActivity
	 * returns, and is written back on overwrite and on back press.
	 */
	public static CurrentDesignParser cd;
	SharedPreferences.Editor editor;
	String currentShape;
	/**
	 * Read from prefs with a default of 0; the overwrite path replaces the entry at this position
	 * in designParser.designs, so the dialog is offered only while it is inside the list.
	 */
	public int currentDesignIndex;
	int curentShapeID;
	private SharedPreferences mPrefs;
	/**
	 * Used for every decode in this class: ARGB_8888 with the purgeable and input-shareable flags
	 * set.
	 */
	public BitmapFactory.Options options;
	FacebookHelper face;
	Layer layer0;
	/**
	 * srcIn keeps only the colour pixels that fall inside the nail shape's alpha; srcOver stacks
	 * the top coat, sticker and crown on top.
	 */
	Xfermode srcIn,srcOver;
	/**
	 * While true, onPause stops the music; it is cleared before in-app navigation (main menu,
	 * save, back) so the music keeps playing, and onResume sets it again.
	 */
	boolean isPause = true;
	/**
	 * True while SaveActivity is open, so that onPause keeps the decoded bitmaps instead of
	 * recycling them; it is reset in onActivityResult for request code 1.
	 */
	boolean isSave = false;
	/**
	 * Working list for one finger at a time, refilled for each finger in onDraw; it holds
	 * references to the current design's own Layer objects.
	 */
	ArrayList<Layer> layers = new ArrayList<Layer>();
	Bitmap hand,ring,kruna,nailShape,bg,bitmap;
	private Bitmap topCoat,sticker;
	RukaView rukaView1;
	
	AutoResizeTextView saveDesignT;
	AutoResizeTextView saveImageT;
	AutoResizeTextView shareT;
	AutoResizeTextView mainMenuT;
	
	LinearLayout main;
	LinearLayout left;
	LinearLayout right;
	LinearLayout mainMenuB;
	LinearLayout saveImageB;
	LinearLayout saveDesignB;
	LinearLayout shareB;
	LinearLayout itemsContent;
	
	public Typeface font;
	public InterstitialAd interstitialAPP;
	AdRequest addReq;
	RelativeLayout rightR;
	/**
	 * Screen diagonal in inches, set in onCreate; it decides scale, text sizes and the hand's
	 * offsets.
	 */
	double inches = 0;
	float scale;
	
	Tracker myDefault;
	GoogleAnalytics myInstance;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish);
        
        rightR =(RelativeLayout)findViewById(R.id.rightR);
        
        myInstance = GoogleAnalytics.getInstance(getApplicationContext());
        myDefault =myInstance.getDefaultTracker();
   
        //Getting resolution and calculate inches
    	options = new BitmapFactory.Options();
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	options.inPurgeable = true;
    	options.inInputShareable = true;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
	    // Pixel diagonal divided by dpi, e.g. 1280x800 at 213 dpi gives sqrt(2278400) ≈ 1509.4 /
	    // 213 ≈ 7.09 inches.
	    inches = Math.sqrt(dm.widthPixels*dm.widthPixels + dm.heightPixels*dm.heightPixels) / dm.densityDpi;
	    
		scale=getResources().getDisplayMetrics().density;
		// On a screen above 6 inches with density 1.5, scale becomes 3.0, which doubles every dp
		// offset in RukaView.
		if(inches>6){
			 scale=scale*2f;
		}
    		
		left =(LinearLayout)findViewById(R.id.left);
		main =(LinearLayout)findViewById(R.id.main);
		
	    left.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    
	    font = Typeface.createFromAsset(getAssets(), "bellerose.ttf");
		
		System.gc();

		right =(LinearLayout)findViewById(R.id.right);	
    	
    	//set default shape & parsers
		currentShape="nailshapepointed";
		curentShapeID=4;
		// Each parser is static in MainActivity and loaded only when null; a load failure is
		// printed and leaves the new, possibly empty, parser in place.
		if(MainActivity.cp==null){
			MainActivity.cp= new ColorParser();
			try {
				MainActivity.cp.load(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(MainActivity.shp==null){
			MainActivity.shp= new ShapeParser();
			try {
				MainActivity.shp.load(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(MainActivity.pp==null){
			MainActivity.pp= new PrintParser();
			try {
				MainActivity.pp.load(this, currentShape);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }	
        if(MainActivity.sp==null){
			MainActivity.sp= new StickerParser();
			try {
				MainActivity.sp.load(this, currentShape);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		if(MainActivity.designParser==null){
			MainActivity.designParser= new DesignParser();
			try {
				MainActivity.designParser.loadAllDesigns(this);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}	
		
	
		// The prefs file is named after the package and holds the index of the design being
		// edited.
		mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		editor = mPrefs.edit();
   	 	currentDesignIndex= mPrefs.getInt("currentDesignIndex_"+getPackageName(),0);
   	 	
		// The design's shape string "0" to "4" selects the nail drawable; any other number, or a
		// parse failure caught below, keeps "nailshapepointed".
		cd= new CurrentDesignParser();
	   	try {
	   		cd.loadCurrentDesign(this);
			curentShapeID= Integer.valueOf(cd.cuurentDesign.shape);
			if(curentShapeID==0){
				currentShape="nailshapeshort";
			}else if (curentShapeID==1){
				currentShape="nailshapesquare";
			}else if(curentShapeID==2){
				currentShape="nailshapeoval";
			
			}else if(curentShapeID==3){
				currentShape="nailshaperound";
				
			}else if(curentShapeID==4){
				currentShape="nailshapepointed";

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	   	// The background drawable is looked up by name as "background_" plus the design's bgd
	   	// value.
	   	main.setBackgroundResource(getResources().getIdentifier("background_"+cd.cuurentDesign.bgd,"drawable", getPackageName()));
	   	
		saveDesignT =(AutoResizeTextView)findViewById(R.id.saveDesignT);
		saveImageT =(AutoResizeTextView)findViewById(R.id.saveImageT);
		shareT =(AutoResizeTextView)findViewById(R.id.shareT);
		mainMenuT=(AutoResizeTextView)findViewById(R.id.mainMenuT);
		
		
		// Text sizes in sp: above 9 inches 40, or 30 for ru/ja; above 6 inches 30, or 24;
		// otherwise 20, or 16 with the save-image label at 12.
		if(inches>9){
			saveDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			saveImageT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			mainMenuT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			
			// The language comes from the application prefs key "language_" plus the package name
			// and defaults to "en".
			if(UIAplication.mPrefs.getString("language_"+getPackageName(),"en").equalsIgnoreCase("ru") || UIAplication.mPrefs.getString("language_"+getPackageName(),"en").equalsIgnoreCase("ja")){
				saveDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				saveImageT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				mainMenuT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);		
			}
				
		}else if(inches>6){
			saveDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			saveImageT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			mainMenuT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			
			if(UIAplication.mPrefs.getString("language_"+getPackageName(),"en").equalsIgnoreCase("ru") || UIAplication.mPrefs.getString("language_"+getPackageName(),"en").equalsIgnoreCase("ja")){
				saveDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				saveImageT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mainMenuT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);		
			}
			
		}else{
			saveDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			saveImageT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			mainMenuT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			
			
			if(UIAplication.mPrefs.getString("language_"+getPackageName(),"en").equalsIgnoreCase("ru") || UIAplication.mPrefs.getString("language_"+getPackageName(),"en").equalsIgnoreCase("ja")){
				saveDesignT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				saveImageT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				shareT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				mainMenuT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);		
			}
			
		}
		
		
		saveDesignT.setTypeface(font);
		saveImageT.setTypeface(font);
		shareT.setTypeface(font);
		mainMenuT.setTypeface(font);
		
		//main menu button
		mainMenuB= (LinearLayout) findViewById(R.id.mainMenuB);
		// CLEAR_TOP finishes any activities above an existing MainActivity in the task; isPause is
		// cleared first so onPause does not stop the music.
		mainMenuB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPause=false;
				//Sound  play
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)){
					UIAplication.snd.play(UIAplication.button);
				}
				Intent i = new Intent(FinishActivity.this, MainActivity.class);			
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
				startActivity(i);
				finish();
			    overridePendingTransition(R.anim.slide2, R.anim.slide);
			    
			  //google analitics
				if (myDefault != null) 
				{
					myDefault.sendEvent("ui_action", "button_press", "mainMenu", 0L);	
				}
			}
		});
		
		// Renders and writes the picture, then tells the user and logs the press.
		saveImageB= (LinearLayout) findViewById(R.id.saveImageB);
		saveImageB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Sound  play
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)){
					UIAplication.snd.play(UIAplication.button);
				}
				//saving
				saveImage();
				Toast toastStart = Toast.makeText(FinishActivity.this, getResources().getString(R.string.imageSaved), Toast.LENGTH_LONG);
				toastStart.show();
				
				//google analitics
				if (myDefault != null) 
				{
					myDefault.sendEvent("ui_action", "button_press", "saveImage", 0L);	
				}
				
				//interstitial ad counter
				 UIAplication.action++;
				
					 interstitialAPP.show();
				
			}
		});
		
	
		 // The positive button opens SaveActivity to save the design as a new entry; the negative
		 // button overwrites the entry at currentDesignIndex.
		 saveDesignB= (LinearLayout) findViewById(R.id.saveDesignB);
		 saveDesignB.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
					//Sound  play
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)){
						UIAplication.snd.play(UIAplication.button);
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(FinishActivity.this);
					builder.setMessage(getResources().getString(R.string.aletOverwriteMessage))
					       .setCancelable(false)
					       .setPositiveButton(getResources().getString(R.string.aletOverwriteSave), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					       			//google analitics
					        		if (myDefault != null) 
									{
										myDefault.sendEvent("ui_action", "button_press", "saveDesign", 0L);	
									}
					        		isSave=true;
					        		isPause=false;
					        		Intent intent = new Intent(FinishActivity.this, SaveActivity.class);
									// Request code 1 is what onActivityResult checks to clear
									// isSave and reload cd.
									startActivityForResult(intent, 1);
									overridePendingTransition(R.anim.slide2, R.anim.slide);
					           }
					       }).setNegativeButton(getResources().getString(R.string.aletOverwriteCancel), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   
									// Replaces the list entry with the current design, then
									// persists both the current design and the whole list.
									MainActivity.designParser.designs.set(currentDesignIndex, cd.cuurentDesign);
									cd.saveCurrentDesign(FinishActivity.this,cd.cuurentDesign);
									MainActivity.designParser.saveAllDesigns(FinishActivity.this, MainActivity.designParser.designs);
									Toast toastStart = Toast.makeText(FinishActivity.this, getResources().getString(R.string.designSaved), Toast.LENGTH_LONG);
									toastStart.show();
									dialog.cancel();
									//interstitial ad counter
									UIAplication.action++;
									
										 interstitialAPP.show();
									
					           }
					       });
					// The dialog appears only for a valid index; otherwise the code goes straight
					// to SaveActivity, the same as the positive button.
					if(currentDesignIndex >= 0 && currentDesignIndex < MainActivity.designParser.designs.size() ){
						
						AlertDialog alert = builder.create();
						alert.show();
					}else{
						//google analitics
						if (myDefault != null) 
						{
							myDefault.sendEvent("ui_action", "button_press", "saveDesign", 0L);	
						}
						isSave=true;
						isPause=false;
						Intent intent = new Intent(FinishActivity.this, SaveActivity.class);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide2, R.anim.slide);
					}
					
				}
			});
		
		 
		 
		 
		 shareB = (LinearLayout) findViewById(R.id.shareB);
		 shareB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Sound  play
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true)){
				UIAplication.snd.play(UIAplication.button);
				}
				
				// The background is drawn, center-cropped, onto left so the snapshot shows it
				// behind the hand; afterwards left goes back to transparent so main's background
				// shows through again.
				ImageHelper imgH = new ImageHelper();
				if (bg != null) {
					bg.recycle();
					bg = null;
				}
				System.gc();
				bg = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier( "background_"+cd.cuurentDesign.bgd, "drawable", getPackageName()),options);
				left.setBackgroundDrawable(new BitmapDrawable(getResources(), imgH.scaleCenterCrop(bg, left.getWidth(), left.getHeight())));
				
				bitmap = getViewBitmap(left);
				
				// The snapshot is handed to FacebookHelper, and onActivityResult later forwards
				// every result to this object.
				face = new FacebookHelper(FinishActivity.this,bitmap);
				face.share();
				
				left.setBackgroundColor(Color.parseColor("#00000000"));
				
				 if (myDefault != null) 
					{
						myDefault.sendEvent("ui_action", "button_press", "shareDesign", 0L);	
					}
				 
					//interstitial ad counter
					 UIAplication.action++;
					
						 interstitialAPP.show();
					
				
			}
		});
		
		 // Base layer: its bitmap is decoded in onResume and forms the bottom of every nail's
		 // colour stack.
		 layer0 = new Layer(this);
		 
		 //for drawing bitmaps
		srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		srcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		// Fills left, so getViewBitmap on left captures the whole drawn hand.
		rukaView1 = new RukaView(this);
		rukaView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		left.addView(rukaView1);
		
 	   // Loaded once here and reloaded after each close, so a later show has a new ad.
 	   interstitialAPP = new InterstitialAd(this);
 	   interstitialAPP.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 	     addReq = new AdRequest.Builder().build();     
 	   interstitialAPP.loadAd(addReq);
 		 
 	   interstitialAPP.setAdListener(new AdListener() {
 
 		   @Override
 		   public void onAdClosed() {
 			
 		   interstitialAPP.loadAd(addReq);
 		   }
 	   });
    }
    
    
	@Override
	protected void onResume() {
		// Each resume assumes that leaving next stops the music, unless a handler clears the flag.
		isPause=true;
		//music
		if(!UIAplication.mediaPlayer.isPlaying() && UIAplication.mPrefs.getBoolean("music_"+getPackageName(), true)){
   			UIAplication.mediaPlayer.release();
   			UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music);
   			UIAplication.mediaPlayer.setLooping(true);
     	    UIAplication.mediaPlayer.setVolume(100, 100);
   			UIAplication.mediaPlayer.start();	
			         }
	

		// Decoded again on every resume because onPause recycles these bitmaps unless isSave was
		// set.
		nailShape= BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(currentShape, "drawable", getPackageName()),options);
		layer0.bm= BitmapFactory.decodeResource(getResources(), R.drawable.colornatural,options);
		
		// Skin "0" to "3" picks the hand; any other value leaves hand unchanged, and after a
		// recycling pause it is null, so onDraw returns early.
		int pomSkin= Integer.valueOf(cd.cuurentDesign.skin);
		if(pomSkin==0){
			hand= BitmapFactory.decodeResource(getResources(), R.drawable.hand0,options);
		}else if(pomSkin==1){
			hand= BitmapFactory.decodeResource(getResources(), R.drawable.hand1,options);
			
		}else if(pomSkin==2){
			hand= BitmapFactory.decodeResource(getResources(), R.drawable.hand2,options);
				
	 	}else if(pomSkin==3){
	 		hand= BitmapFactory.decodeResource(getResources(), R.drawable.hand3,options);
			}
	 
	 
	 
	 // Finds the first ring entry whose group and index, compared as case-insensitive strings,
	 // match those on the third finger (index 2), and decodes its ring and crown.
	 for(int i =0;i< MainActivity.rp.rings.size();i++){
			if(cd.cuurentDesign.fingers.get(2).ringGroupIndex.equalsIgnoreCase(String.valueOf(MainActivity.rp.rings.get(i).ringGroup))){
				if(cd.cuurentDesign.fingers.get(2).ringIndex.equalsIgnoreCase(String.valueOf(MainActivity.rp.rings.get(i).ringIndex))){
					ring = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(MainActivity.rp.rings.get(i).ring, "drawable", getPackageName()),options);
					kruna = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(MainActivity.rp.rings.get(i).crown, "drawable", getPackageName()),options);
					break;
				}
			}
		}

		
		super.onResume();
	}
	
	
	/**
	 * Decodes a background from assets by file name and sets it, center-cropped to main's current
	 * size, after recycling the previous bg.
	 */
	public void setBg(String bgName) {
		InputStream ims;
		try {
			ims = getAssets().open(bgName);
			ImageHelper imgH = new ImageHelper();
			LinearLayout main = (LinearLayout) findViewById(R.id.main);
			if (bg != null) {
				bg.recycle();
				bg = null;
			}
			System.gc();
			bg = BitmapFactory.decodeStream(ims, null,options);
			ims.close();
			main.setBackgroundDrawable(new BitmapDrawable(getResources(),imgH.scaleCenterCrop(bg, main.getWidth(), main.getHeight())));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Draws the hand, the five nails and the ring. Each offset is in dp times scale, and +0.5f
	 * rounds positive values, e.g. scale 2 gives x1 = (int)54.5 = 54; negatives truncate toward
	 * zero, so y2 = (int)-48.5 = -48.
	 */
	private class RukaView extends ImageView {
		
		int x1=(int) (27*scale + 0.5f);
		int y1=(int) (24*scale + 0.5f);
		
		int x2=(int) (139*scale + 0.5f);
		int y2=(int) (-24.5*scale + 0.5f);
		
		int x3=(int) (224*scale + 0.5f);
		int y3=(int) (-21*scale + 0.5f);
		
		int x4=(int) (293.5*scale + 0.5f);
		int y4=(int) (37.5*scale + 0.5f);
		
		int x5=(int) (304.5*scale + 0.5f);
		int y5=(int) (237*scale + 0.5f);
		
		int x6=(int) (131.5*scale + 0.5f);
		int y6=(int) (91.5*scale + 0.5f);
		
		/**
		 * Set again in every onDraw.
		 */
		int xC=(int) (0*scale + 0.5f);
		int yC;
		
		public RukaView(Context context) {
			super(context);
			
			// Very large screens push the hand further down.
			if (inches>9){
				yC=(int) (40*scale + 0.5f);	

			}else{
			
			 yC=(int) (23*scale + 0.5f);
			}
		
			
		}
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			// Nothing is drawn until onResume has decoded the hand, or after onPause has recycled
			// it.
			if (left == null | hand == null) {
				return;
			}
			// Above 4 inches the hand is centered in left, e.g. left 800 px wide and hand 500 px
			// gives xC = 150; on smaller screens it is pinned 5 px to the left.
			if(inches>4){
			xC=(int) ((left.getWidth()-hand.getWidth())/2);
			}else{
				xC=-5;
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true); 
			paint.setFilterBitmap(true); 
			paint.setDither(false);
			canvas.translate(xC, yC);
			
			
			
			// The offscreen layer reaches 25 scaled dp above and left of the translated origin, so
			// nails drawn at negative y, such as y2 and y3, stay inside it; restoreToCount at the
			// end composites it back.
			int sc = canvas.saveLayer(-(25*scale + 0.5f),-(25*scale + 0.5f), left.getWidth()+5, left.getHeight(), paint,Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		
			// ruka
			Matrix matrix = new Matrix();
			canvas.drawBitmap(hand, matrix, paint);
			
			Bitmap pom;
			// Before each finger, the previous finger's layer bitmaps, sticker and top coat are
			// recycled; the layer bitmaps belong to the design's Layer objects, and makeLayer
			// rebuilds them below.
			for (int f = 0; f < 5; f++) {

				for (int i = 0; i < layers.size(); i++) {
					if (layers.get(i).bm != null) {
						layers.get(i).bm.recycle();
						layers.get(i).bm = null;
					}
				}
				layers.clear();
			
				if (sticker != null) {
					sticker.recycle();
					sticker = null;
				}
				if (topCoat != null) {
					topCoat.recycle();
					topCoat = null;
				}

				// If the design has fewer fingers than this index, nothing is loaded for the
				// finger.
				if (f < cd.cuurentDesign.fingers.size()) {

					// layerCount is a string; layers 0 to count-1 are taken from the finger in
					// order.
					for (int i = 0; i < Integer.valueOf(cd.cuurentDesign.fingers.get(f).layerCount); i++) {
						
						layers.add(cd.cuurentDesign.fingers.get(f).layers.get(i));

						// set color & shatter mask
						layers
								.get(i).color = getResources()
								.getIdentifier(MainActivity.cp.groups.get(layers.get(i).colorGroup).colors
								.get(layers.get(i).colorIndex).img.toLowerCase(),
										"drawable", getPackageName());
						
						// A colorMask of -1 means the layer has no shatter mask.
						if (layers.get(i).colorMask != -1) {
							layers.get(i).shater = getResources().getIdentifier(MainActivity.cp.groups.get(
							layers.get(i).colorGroup).colors.get(layers.get(i).colorIndex).masks
							.get(layers.get(i).colorMask), "drawable",
							getPackageName());
						}

						//add magnets
						if (layers.get(i).magnetIndex != -1) {
							// Indexes 0 to 7 map to magnetpolish1 to magnetpolish8; any other
							// value leaves magnet as it was.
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
						// The context must be set before makeLayer, which builds the layer's
						// bitmap.
						layers.get(i).context=FinishActivity.this;
						layers.get(i).makeLayer();	
					}
					sticker = BitmapFactory. decodeResource(getResources(),getResources().getIdentifier( MainActivity.sp.groups.get(
					Integer.valueOf(cd.cuurentDesign.fingers.get(f).stickerGroupIndex)).stickers.get(
					Integer.valueOf(cd.cuurentDesign.fingers.get(f).stickerIndex)).img,"drawable", getPackageName()),options);

					// The top coat comes from the shape entry whose id matches currentShape,
					// picked by the finger's topCoatIndex.
					for (int i = 0; i < MainActivity.shp.shapes.size(); i++) {
						if (MainActivity.shp.shapes.get(i).id.equalsIgnoreCase(currentShape)) {
							topCoat = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier(MainActivity.shp.shapes.get(i).coats
											.get(Integer.valueOf(cd.cuurentDesign.fingers.get(f).topCoatIndex)),
											"drawable", getPackageName()), options);
							break;
						}
					}
				}

				// draw nails
				if (f == 0) {
					pom = drawFinger();
					Matrix matrix1 = new Matrix();
					matrix1.postScale(0.27f,0.27f);
					matrix1.postRotate(-5);
					matrix1.postTranslate(x1, y1);
					canvas.drawBitmap(pom, matrix1, paint);
				}

				if (f == 1) {
					pom = drawFinger();
					 Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f,0.29f);
					matrix1.postRotate(14);
					matrix1.postTranslate(x2, y2);
					canvas.drawBitmap(pom, matrix1, paint);
				}

				if (f == 2) {
					pom = drawFinger();
					 Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f,0.29f);
					matrix1.postRotate(27);
					matrix1.postTranslate(x3, y3);
					canvas.drawBitmap(pom, matrix1, paint);
				}

				if (f == 3) {
					pom = drawFinger();
					 Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f,0.29f);
					matrix1.postRotate(35);
					matrix1.postTranslate(x4, y4);
					canvas.drawBitmap(pom, matrix1, paint);
				}

				if (f == 4) {
					pom = drawFinger();
					 Matrix matrix1 = new Matrix();
					matrix1.postScale(0.29f,0.29f);
					matrix1.postRotate(65);
					matrix1.postTranslate(x5,y5);
					canvas.drawBitmap(pom, matrix1, paint);
				}
			}
			//ring
			pom = drawRing();
			 Matrix matrix1 = new Matrix();
			matrix1.postRotate(26);
			matrix1.postTranslate(x6, y6);
			canvas.drawBitmap(pom, matrix1, paint);
			canvas.restoreToCount(sc);
			
		}
	}
	
	/**
	 * Composites the crown over the ring into a new bitmap the size of the ring.
	 */
	Bitmap drawRing() {
		Bitmap pomBM = Bitmap.createBitmap(ring.getWidth(),ring.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(pomBM);
		Paint p = new Paint();
		p.setAntiAlias(true); 
		p.setFilterBitmap(true); 
		p.setDither(false);
		Matrix matrix = new Matrix();
		c.drawBitmap(ring, matrix, p);
		// crown
		p.setXfermode(srcOver);
		c.drawBitmap(kruna, matrix, p);
		return pomBM;
	}

	/**
	 * Flattens the finger's layers onto layer0, e.g. with two layers layer0+L0 gives n1 and n1+L1
	 * gives n2. It draws the nail shape, then uses SRC_IN so the colour survives only inside the
	 * shape, and adds the top coat and sticker with SRC_OVER, unclipped. With no layers, layer0
	 * alone fills the shape.
	 */
	Bitmap drawFinger() {
		Bitmap pomBM = Bitmap.createBitmap(nailShape.getWidth(),nailShape.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(pomBM);
		Paint p = new Paint();
		p.setAntiAlias(true); 
		p.setFilterBitmap(true); 
		p.setDither(false);

		Layer nLayer = null;
		for (int i = 0; i < layers.size(); i++) {
			if (i == 0) {
				nLayer = connectNLayer(layer0, layers.get(i));
			} else {
				nLayer = connectNLayer(nLayer, layers.get(i));
			}
		}
		
		Matrix matrix = new Matrix();
		if (nLayer != null) {
			c.drawBitmap(nailShape, matrix, p);
			p.setXfermode(srcIn);
			c.drawBitmap(nLayer.bm, matrix, p);
		} else {
			c.drawBitmap(nailShape, matrix, p);
			p.setXfermode(srcIn);
			c.drawBitmap(layer0.bm, matrix, p);
		}
		// topcoat
		p.setXfermode(srcOver);
		c.drawBitmap(topCoat, matrix, p);
		p.setXfermode(srcOver);
		c.drawBitmap(sticker, matrix, p);
		return pomBM;
	}
	
	/**
	 * Returns a new Layer whose bitmap is the size of l1, with l2 drawn over it at the origin; any
	 * part of l2 beyond l1's size is cut off.
	 */
	Layer connectNLayer(Layer l1, Layer l2) {
		Bitmap bm = Bitmap.createBitmap(l1.bm.getWidth(),l1.bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		Layer l = new Layer();
		c.drawBitmap(l1.bm, 0, 0, p);
		p.setXfermode(srcOver);
		c.drawBitmap(l2.bm, 0, 0, p);
		l.bm = bm;
		l.context=l1.context;

		return l;
	}
	
	 
	
	 /**
	  * Turns on the drawing cache with a 0 background colour, builds it and copies its bitmap,
	  * then destroys the cache and restores the view's previous settings; it returns null when no
	  * cache could be built.
	  */
	 private Bitmap getViewBitmap(View v) {
			v.clearFocus();
			v.setPressed(false);

			boolean willNotCache = v.willNotCacheDrawing();
			v.setWillNotCacheDrawing(false);

			int color = v.getDrawingCacheBackgroundColor();
			v.setDrawingCacheBackgroundColor(0);

			// A cache built with another background colour is destroyed so it is rebuilt with 0.
			if (color != 0) {
				v.destroyDrawingCache();
			}
			v.buildDrawingCache();
			Bitmap cacheBitmap = v.getDrawingCache();
			if (cacheBitmap == null) {
				return null;
			}
			Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
			v.destroyDrawingCache();
			v.setWillNotCacheDrawing(willNotCache);
			v.setDrawingCacheBackgroundColor(color);
			return bitmap;
		}
	 
	 /**
	  * Takes the same snapshot as sharing, writes it as a JPEG at quality 100 under a name built
	  * from the current milliseconds, then passes the file to SingleMediaScanner and recycles the
	  * snapshot.
	  */
	 public void saveImage(){
		 	ImageHelper imgH=new ImageHelper();
			if(bg!=null){
				bg.recycle();
				bg=null;
			}
			System.gc();
	 		bg= BitmapFactory.decodeResource(getResources(),getResources().getIdentifier( "background_"+cd.cuurentDesign.bgd, "drawable", getPackageName()),options);
			left.setBackgroundDrawable(new BitmapDrawable(getResources(),imgH.scaleCenterCrop(bg,left.getWidth(),left.getHeight())));
			
			bitmap = getViewBitmap(left);
			left.setBackgroundColor(Color.parseColor("#00000000"));
	 		bg.recycle();
			bg=null;
			
	 	   FileIO files = new AndroidFileIO(this);
	 	   OutputStream outStream = null;
	 	   try {
	 		 String name= "NailDesign_"+String.valueOf(System.currentTimeMillis()) + ".jpg";
			outStream = files.writeFile(name);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
            new SingleMediaScanner(FinishActivity.this,files.returnFile(name));
            bitmap.recycle();
            bitmap=null;
          
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Writing or flushing failed before the close, so the stream is closed here.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	 }
 
		/**
		 * The path is relative to the external storage root; it returns false only when the
		 * directory is missing and mkdirs fails.
		 */
		public static boolean createDirIfNotExists(String path) {
		    boolean ret = true;

		    File file = new File(Environment.getExternalStorageDirectory(),path);
		    if (!file.exists()) {
		        if (!file.mkdirs()) {
		            ret = false;
		        }
		    }
		    return ret;
		}
		
		/**
		 * A read-only mount reports a different state, so this returns false for it.
		 */
		public boolean isSdPresent() {
	        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    }

	/**
	 * Saves the current design before finishing; isPause is cleared so the music keeps playing.
	 */
	public void onBackPressed() {
		isPause=false;
		cd.saveCurrentDesign(this,cd.cuurentDesign);
    	this.finish();
		overridePendingTransition(R.anim.slide2, R.anim.slide);
	}
	
	/**
	 * Any result is forwarded to the share helper when one exists; request code 1 comes from
	 * SaveActivity.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
			if(face!=null){
				face.onActivityRes(requestCode, resultCode, data);
			}
			if(requestCode==1){	
				// SaveActivity has closed, so later pauses recycle the bitmaps again.
				isSave=false;
				try {
			   		// Reloaded so that cd matches the stored current design after SaveActivity.
			   		cd.loadCurrentDesign(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//interstitial ad counter
				UIAplication.action++;
					
				interstitialAPP.show();
			}
		  }
		 public void onStart(){
				super.onStart();
				// Starts activity tracking for analytics.
				EasyTracker.getInstance().activityStart(this);
			}

		 public void onStop(){
				super.onStop();
				// Stops activity tracking for analytics.
				EasyTracker.getInstance().activityStop(this);
			}
		
		@Override
		protected void onPause() {
		// Music stops only when the screen is left other than through an in-app button or back.
		if (isPause) {
			UIAplication.mediaPlayer.stop();
		}

		// While SaveActivity is open the bitmaps are kept; otherwise each is recycled and nulled,
		// and onResume decodes them again.
		if (isSave != true) {
					
			if (nailShape != null) {
				nailShape.recycle();
				nailShape = null;
			}
			if (ring != null) {
				ring.recycle();
				ring = null;
			}
			if (kruna != null) {
				kruna.recycle();
				kruna = null;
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
				// The layer bitmaps are recycled but the list is kept; onDraw clears it before the
				// next finger.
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
			if (layer0 != null) {
				if (layer0.bm != null) {
					layer0.bm.recycle();
					layer0.bm = null;
				}
			}
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
				
		}
		super.onPause();
	}
		 

}

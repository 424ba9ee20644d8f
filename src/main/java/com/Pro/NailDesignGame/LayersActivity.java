/*
 * Runs the single-nail editor, where the user stacks up to eight polish layers on one finger,
 * picks a pattern and a color for each, then adds a sticker and a top coat, and sees the result
 * drawn live on a finger. Selection state lives in the current* fields and the layers list. The
 * color, pattern, sticker and top coat grids write into that state, and nokatView redraws by
 * compositing every layer through drawShape. Changing the selected slot runs through clickOnNext,
 * usually via prepareClickOnChangeLayer. A saved finger is read from and written back to the
 * shared design in HandEditorActivity, and a numbered tutorial step gates most taps.
 */
package com.Pro.NailDesignGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.norbevik.AutoResizeTextView;
import com.norbevik.ColorParser;
import com.norbevik.Finger;
import com.norbevik.ImageHelper;
import com.norbevik.Layer;
import com.norbevik.PrintParser;
import com.norbevik.ShapeParser;
import com.norbevik.StickerParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class LayersActivity extends Activity implements ScrollViewListener {
	/**
	 * Scratch layer that the item grids reuse to render each preview. Its bitmap is recycled
	 * before every new preview, so no view may keep pointing at it.
	 */
	Layer layer;
	/**
	 * White base that layer thumbnails and grid previews are composited onto through
	 * connectNLayer.
	 */
	Layer layerMeny0;
	/**
	 * Natural-colored base under the real nail in drawShape, also used as the thumbnail for a slot
	 * that has no committed layer yet.
	 */
	Layer layer0;
	public BitmapFactory.Options options;
	public Animation buttonAnimation;

	LinearLayout nokat;
	LinearLayout menuItem;
	RelativeLayout menuContent;
	boolean onGetUser = false;
	boolean isPause=true;
	private ObservableScrollView scrollView = null;
	LinearLayout itemsContent;
	Xfermode srcOver;
	String currentShape;
	int currentShapeId;
	/**
	 * Which item grid is showing: 0 patterns, 1 colors, 2 stickers, 3 top coats. clickOnNext swaps
	 * 0 and 1 and branches on this value, and onScrollChanged uses it to page the right grid.
	 */
	int currentMenu;
	int currentPrintGroup=0;
	/**
	 * Pattern applied to the next committed layer; it is compared against print names to mark the
	 * selected pattern slot.
	 */
	String currentPatternID="fillempty";
	int currentColorGroup=0;
	/**
	 * -1 means no shatter mask; any other value indexes the chosen color's masks list.
	 */
	int currentColorMask=-1;
	int currentColorIndex=0;
	/**
	 * -1 means the color is not magnetic; 0 to 7 select magnetpolish1 to magnetpolish8 in
	 * napuniLayereIzGotovogDizajna.
	 */
	int currentMagnetIndex=-1;
	int currentPrint;
	int currentColor;
	int currentShater=0;
	int currentMagnet=0;
	/**
	 * Paging window for the item grids: items start to end-1 out of size are built, shift at a
	 * time, and onScrollChanged advances start.
	 */
	int start, end, size, shift;
	/**
	 * One-based selected slot. The edited layer is layers.get(currentLayer - 1) and the
	 * highlighted button is the one with the same number, so most code computes pom = currentLayer
	 * - 1.
	 */
	int currentLayer = 1;
	/**
	 * Position in layersUndo last written back by the undo button; it is reset to 0 on every
	 * commit.
	 */
	int currentLayerUndoItem=-1;
	AutoResizeTextView menuSelectedText;
	/**
	 * 0 when the group dropdown (menuContent) is closed, 1 when it is open. The menu tap toggles
	 * it, and picking a group resets it to 0.
	 */
	int dropDown=0;	
	int currentStickerGroup=0;
	int currentSticker=0;
	/**
	 * Set by each commit into the current slot. When clickOnNext moves past a slot without a
	 * commit it appends a default violet layer so the list has no gap, and this flag suppresses
	 * that append. clickOnNext clears it afterwards.
	 */
	boolean optionChoosed=false;
	/**
	 * Index into the current shape's coats list. Index 0 is shown with the remove icon in
	 * drawTopCoatItems.
	 */
	int currentTopCoat;
	/**
	 * Cuvanje reference na poslednji pritisnuti svicaj boje ili uzorka
	 *
	 * */

	ImageView prevOptionSelected;
	ImageView buttonPaint;
	ImageView buttonUp;
	ImageView buttonDown;
	ImageView buttonUndo;
	RelativeLayout buttonNext;
	ImageView buttonSticker;
	ImageView buttonTopCoat;
	ImageButton layerButton1;
	ImageButton layerButton2;
	ImageButton layerButton3;
	ImageButton layerButton4;
	ImageButton layerButton5;
	ImageButton layerButton6;
	ImageButton layerButton7;
	ImageButton layerButton8;
	LinearLayout main;
	ImageButton prevButton;
	LinearLayout menu;
	RelativeLayout rightR;
	ImageView magnetIcon1;
	ImageView magnetIcon2;
	ImageView magnetIcon3;
	ImageView magnetIcon4;
	ImageView magnetIcon5;
	ImageView magnetIcon6;
	ImageView magnetIcon7;
	ImageView magnetIcon8;
	LinearLayout magnethicMenu;
	public Animation changeMenuAnimation;
	public Animation changeMagnetMenuAnimation;
	public Animation changeMagnetMenuAnimationReverse;
	public Animation changeMenuAnimationReverse;
	int tutorial;
	ImageView tutI;
	public Animation nextAnimation;
	public Animation nextAnimationUp;
	AutoResizeTextView tutorialDesT;
	RelativeLayout tutorTextR;
	Animation menuContentDown;
	Animation menuContentUp;
	/**
	 * Committed layers from bottom to top. drawShape stacks them in this order, and clickOnNext
	 * stops currentLayer at 8, which bounds the list through the button slots.
	 */
	ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * Most recent commit first. The commit code drops the last entry when the size reaches
	 * dubinaUndo, so at most four are kept.
	 */
	ArrayList<Layer> layersUndo;
	Xfermode srcIn;
	/**
	 * Capacity of layersUndo and the presized capacity passed to its ArrayList in onCreate.
	 */
	int dubinaUndo=4;

	private Bitmap  polish;
	private Bitmap  sticker;
	private Bitmap  topCoat;
	private Bitmap  topCoatDefault;
	LinearLayout left;
	private Bitmap  nailShape;
	public Typeface font;
	/**
	 * Screen diagonal in inches from onCreate. Above 6 it doubles scale and enlarges menu text,
	 * and above 9 it enlarges the text further.
	 */
	double inches;
	/**
	 * Multiplier that turns the dp-like constants in this class into pixels as (int)(n * scale +
	 * 0.5f). For example, with scale 2, 6.6666 becomes 13.
	 */
	float scale;
	/**
	 * Index into the shared design's fingers list, taken from the launching intent.
	 */
	int currentFinger;
	NokatView nokatView;
	private Bitmap finger;
	Tracker myDefault;

	GoogleAnalytics myInstance;
	Bitmap bg;

	/**
	 * Rebuilds this screen from the saved finger at currentFinger: background, nail shape, skin,
	 * top coat, every layer with its button thumbnail, and the sticker. It then selects the top
	 * layer. It must run after the layer buttons and parsers are set up in onCreate, because it
	 * draws into them.
	 */
	void napuniLayereIzGotovogDizajna(){
		main.setBackgroundResource(getResources().getIdentifier("background_"+HandEditorActivity.cd.cuurentDesign.bgd, "drawable",getPackageName()));

		// The saved shape is an index into MainActivity.shp.shapes. Its img names the nail mask
		// drawable and is also the key matched against shape ids in the top coat search below.
		currentShapeId=Integer.valueOf(HandEditorActivity.cd.cuurentDesign.shape);
		currentShape=MainActivity.shp.shapes.get(currentShapeId).img;

		nailShape=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
				currentShape,
		"drawable", getPackageName()), options);

		// Skin codes 0 to 3 pick a finger drawable. Any other value leaves the finger0 bitmap
		// decoded in onCreate.
		if(HandEditorActivity.cd.cuurentDesign.skin.equalsIgnoreCase("0"))
		finger=BitmapFactory.decodeResource(getResources(), R.drawable.finger0, options);
		else if(HandEditorActivity.cd.cuurentDesign.skin.equalsIgnoreCase("1"))
		finger=BitmapFactory.decodeResource(getResources(), R.drawable.finger1, options);
		else if(HandEditorActivity.cd.cuurentDesign.skin.equalsIgnoreCase("2"))
		finger=BitmapFactory.decodeResource(getResources(), R.drawable.finger2, options);
		else if(HandEditorActivity.cd.cuurentDesign.skin.equalsIgnoreCase("3"))
		finger=BitmapFactory.decodeResource(getResources(), R.drawable.finger3, options);

		// The first shape whose id matches currentShape supplies the saved coat drawable. If none
		// matches, topCoat stays as decoded in onCreate. The thumbnails use topCoatDefault, so it
		// is reset here too.
		for(int i=0;i<MainActivity.shp.shapes.size();i++)
		{
			if(MainActivity.shp.shapes.get(i).id.equalsIgnoreCase(currentShape))
			{
				topCoat=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(
																MainActivity.shp.shapes.get(i).coats.get(Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).topCoatIndex)),"drawable",getPackageName()), options);
				currentTopCoat=Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).topCoatIndex);
				topCoatDefault=topCoat;
				break;
			}
		}

			// Each stored layer gets its drawable ids resolved from its group and index fields
			// before makeLayer renders its bitmap. The color comes from the color parser entry,
			// and the shatter mask is resolved only when colorMask is not -1.
			for (int i = 0; i < Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).layerCount); i++) {
				layers.add(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).layers.get(i));

				layers.get(i).color=getResources().getIdentifier(MainActivity.cp.groups.get(layers.get(i).colorGroup).colors.get(layers.get(i).colorIndex).img.toLowerCase(), "drawable",getPackageName());
				if(layers.get(i).colorMask!=-1)
                layers.get(i).shater=getResources().getIdentifier(MainActivity.cp.groups.get(layers.get(i).colorGroup).colors.get(layers.get(i).colorIndex).masks.get(layers.get(i).colorMask), "drawable",getPackageName());
				// magnetIndex 0 to 7 maps to magnetpolish1 to magnetpolish8. Any other value
				// leaves magnet as stored.
				if(layers.get(i).magnetIndex!=-1){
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
                    }

				}

				// setImageForLayersButton draws into the button numbered currentLayer, so the
				// thumbnail must be made before currentLayer++. For the i-th layer, currentLayer
				// is i+1.
				layers.get(i).context = this;
				layers.get(i).makeLayer();
				setImageForLayersButton(layers.get(i));
				setVisibilityForLayerButton();
				currentLayer++;
				// Shifts every layer button left by 15 scaled units. With scale 2 that is
				// -(int)30.5 = -30 px, with no top margin.
				resetMarginForLayersButton(
                        -((int) (15 * scale + 0.5f)), 0);
				// Every layer except the last gets its button animated here. The last one is
				// animated when prepareClickOnChangeLayer selects it at the end.
				if (Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).layerCount)-1!=i) {
					switch (currentLayer) {
					case 1:
						setMarginForLayersButton(layerButton1);
						prevButton=layerButton1;
						break;
					case 2:
						setMarginForLayersButton(layerButton2);
						prevButton=layerButton2;
						break;
					case 3:
						setMarginForLayersButton(layerButton3);
						prevButton=layerButton3;
						break;
					case 4:
						setMarginForLayersButton(layerButton4);
						prevButton=layerButton4;
						break;
					case 5:
						setMarginForLayersButton(layerButton5);
						prevButton=layerButton5;
						break;
					case 6:
						setMarginForLayersButton(layerButton6);
						prevButton=layerButton6;
						break;
					case 7:
						setMarginForLayersButton(layerButton7);
						prevButton=layerButton7;
						break;
					case 8:
						setMarginForLayersButton(layerButton8);
						prevButton=layerButton8;
						break;
					}
				}
			}

		// Sticker group and index are stored as strings, and the same pair picks the sticker
		// drawable decoded into sticker for drawShape.
		currentStickerGroup=Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).stickerGroupIndex);
		currentSticker=Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).stickerIndex);
		sticker=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(
				MainActivity.sp.groups.get(Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).stickerGroupIndex)).stickers.get(Integer.valueOf(HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).stickerIndex)).img
				,"drawable",getPackageName()), options);

		buttonDown.setImageResource(R.drawable.tab_down_inactive);
		// After the loop, currentLayer is count+1. Two decrements bring it to count-1, and
		// clickOnNext's increment then selects slot count, the top layer. Example with 3 layers:
		// 4, then 2, then 3, so pom is 2. With no layers it goes 1, then -1, then clamped to 0,
		// and clickOnNext lands on slot 1.
		currentLayer--;
		currentLayer--;
		if(currentLayer<0)currentLayer=0;
		currentMenu=1;
		prepareClickOnChangeLayer();
	}
	/**
	 * Entry point for changing slot or menu. It refreshes the up and down arrows, seeds
	 * currentPrint and currentColor, then lets clickOnNext act on currentMenu.
	 */
	void prepareClickOnChangeLayer(){
		buttonDown.setImageResource(R.drawable.tab_layer_down);
		buttonUp.setImageResource(R.drawable.tab_layer_up);
		// Index currentLayer here is the slot clickOnNext will select after its own increment when
		// currentMenu is 1. Past the end of the list, the empty-pattern and violet defaults are
		// used.
		if(currentLayer<layers.size()){
			currentPrint=getResources().getIdentifier(
					layers.get(currentLayer).patternID.toLowerCase(),
					"drawable", getPackageName());
			currentColor=layers.get(currentLayer).color;
		}else{
			currentPrint = R.drawable.fillempty;
			currentColor = R.drawable.colorviolet1;
		}
		clickOnNext();
	}

	/**
	 * Applies the same left and top margin to all eight layer buttons. Only button 8 also gets top
	 * as its bottom margin.
	 */
	void resetMarginForLayersButton(int left,int top) {

		LinearLayout.LayoutParams bLayoutPar1 = (LinearLayout.LayoutParams) layerButton1
				.getLayoutParams();
		bLayoutPar1.setMargins(left, top, 0, 0);
		layerButton1.setLayoutParams(bLayoutPar1);
		LinearLayout.LayoutParams bLayoutPar2 = (LinearLayout.LayoutParams) layerButton2
				.getLayoutParams();
		bLayoutPar2.setMargins(left, top, 0, 0);
		layerButton2.setLayoutParams(bLayoutPar2);
		LinearLayout.LayoutParams bLayoutPar3 = (LinearLayout.LayoutParams) layerButton3
				.getLayoutParams();
		bLayoutPar3.setMargins(left, top, 0, 0);
		layerButton3.setLayoutParams(bLayoutPar3);
		LinearLayout.LayoutParams bLayoutPar4 = (LinearLayout.LayoutParams) layerButton4
				.getLayoutParams();
		bLayoutPar4.setMargins(left, top, 0, 0);
		layerButton4.setLayoutParams(bLayoutPar4);
		LinearLayout.LayoutParams bLayoutPar5 = (LinearLayout.LayoutParams) layerButton5
				.getLayoutParams();
		bLayoutPar5.setMargins(left, top, 0, 0);
		layerButton5.setLayoutParams(bLayoutPar5);
		LinearLayout.LayoutParams bLayoutPar6 = (LinearLayout.LayoutParams) layerButton6
				.getLayoutParams();
		bLayoutPar6.setMargins(left, top, 0, 0);
		layerButton6.setLayoutParams(bLayoutPar6);
		LinearLayout.LayoutParams bLayoutPar7 = (LinearLayout.LayoutParams) layerButton7
				.getLayoutParams();
		bLayoutPar7.setMargins(left, top, 0, 0);
		layerButton7.setLayoutParams(bLayoutPar7);
		LinearLayout.LayoutParams bLayoutPar8 = (LinearLayout.LayoutParams) layerButton8
				.getLayoutParams();
		bLayoutPar8.setMargins(left, top, 0, top);
		layerButton8.setLayoutParams(bLayoutPar8);

	}

	/**
	 * Highlights button b only through animations: b plays the button animation, and the
	 * previously highlighted button plays the reverse. Layout params are not changed. prevButton
	 * then records b, so calling it again for the same button plays nothing.
	 */
	void setMarginForLayersButton(ImageButton b) {

		buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button);
		buttonAnimation.setFillAfter(true);
		buttonAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		// Skips the animation when b is already highlighted, so it does not replay on every
		// refresh.
		if (prevButton != b)
			b.startAnimation(buttonAnimation);

		Animation reverseButton = AnimationUtils.loadAnimation(this,R.anim.button_reverse);
		reverseButton.setFillAfter(true);
		reverseButton.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		// prevButton is null only before the first highlight, when there is nothing to reverse.
		if (prevButton != b&&prevButton!=null)
			prevButton.startAnimation(reverseButton);
		prevButton=b;

	}

	/**
	 * Renders a quarter-size, 90-degree-rotated preview of layer l on the white base, clipped to
	 * the nail shape with the default top coat, into the layer button numbered currentLayer.
	 * Callers must set currentLayer to the target slot first.
	 */
	public void setImageForLayersButton(Layer l) {
		Layer layer=connectNLayer(layerMeny0, l);
		// Width and height are swapped because of the 90-degree turn, and each gets a scaled pad.
		// For a 200x300 layer at scale 2, the pad is (int)13.83 = 13, so the bitmap is 300/4+13 =
		// 88 wide and 200/4+13 = 63 high.
		Bitmap pomBM = Bitmap.createBitmap(layer.bm.getHeight()/4+(int)(6.6666*scale+0.5), layer.bm.getWidth()/4+(int)(6.6666*scale+0.5), Config.ARGB_8888);
		 Canvas c =  new Canvas(pomBM);
		 Paint p = new Paint();
		 p.setAntiAlias(true);
		 p.setFilterBitmap(true);
		 p.setDither(false);
		 Matrix matrix = new Matrix();
		 matrix.postScale(1f/4, 1f/4);
		 // Rotates around the center of the quarter-size image, so the nail turns in place before
		 // the translate shifts it into the padded area.
		 matrix.postRotate(90, layer.bm.getWidth()/4/2, layer.bm.getHeight()/4/2);
		 matrix.postTranslate((int) (18  * scale + 0.5f), -((int) (10.6666  * scale + 0.5f)));
		c.drawBitmap(nailShape,matrix, p);
		// SRC_IN keeps the layer's pixels only where the nail shape was drawn, which masks the
		// polish to the nail outline. SRC_OVER then lays the coat on top.
		p.setXfermode(srcIn);
		c.drawBitmap(layer.bm,matrix,p);
		p.setXfermode(srcOver);
		c.drawBitmap(topCoatDefault,matrix,p);
		// currentLayer outside 1 to 8 matches no case and changes no button.
		switch (currentLayer) {
		case 1:
			layerButton1.setImageBitmap(pomBM);
			layerButton1.setBackgroundResource(R.drawable.tab_layer);
			break;
		case 2:
			layerButton2.setImageBitmap(pomBM);
			layerButton2.setBackgroundResource(R.drawable.tab_layer);
			break;
		case 3:
			layerButton3.setImageBitmap(pomBM);
			layerButton3.setBackgroundResource(R.drawable.tab_layer);
			break;
		case 4:
			layerButton4.setImageBitmap(pomBM);
			layerButton4.setBackgroundResource(R.drawable.tab_layer);
			break;
		case 5:
			layerButton5.setImageBitmap(pomBM);
			layerButton5.setBackgroundResource(R.drawable.tab_layer);
			break;
		case 6:
			layerButton6.setImageBitmap(pomBM);
			layerButton6.setBackgroundResource(R.drawable.tab_layer);
			break;
		case 7:
			layerButton7.setImageBitmap(pomBM);
			layerButton7.setBackgroundResource(R.drawable.tab_layer);
			break;
		case 8:
			layerButton8.setImageBitmap(pomBM);
			layerButton8.setBackgroundResource(R.drawable.tab_layer);
			break;
		}

	}

	/**
	 * Reveals the button after the selected one, so the user can start a new slot. At currentLayer
	 * 8 there is no further button and nothing changes.
	 */
	void setVisibilityForLayerButton(){
		switch (currentLayer) {
		case 1:
			layerButton2.setVisibility(View.VISIBLE);
			break;
		case 2:
			layerButton3.setVisibility(View.VISIBLE);
			break;
		case 3:
			layerButton4.setVisibility(View.VISIBLE);
			break;
		case 4:
			layerButton5.setVisibility(View.VISIBLE);
			break;
		case 5:
			layerButton6.setVisibility(View.VISIBLE);
			break;
		case 6:
			layerButton7.setVisibility(View.VISIBLE);
			break;
		case 7:
			layerButton8.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Shows or hides buttonNext with an animation, but only when its visibility actually changes.
	 * Showing makes it visible as the animation starts, and hiding makes it invisible when the
	 * animation ends.
	 */
	void setVisibilityOfNextButton(boolean flag){
		if(flag){
			Animation nextBA = AnimationUtils.loadAnimation(this, R.anim.button_next_reverse);
			nextBA.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					buttonNext.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			if(buttonNext.getVisibility()==View.INVISIBLE)
				buttonNext.setAnimation(nextBA);
		}else{
			Animation nextBA = AnimationUtils.loadAnimation(this, R.anim.button_next);
			nextBA.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					buttonNext.setVisibility(View.INVISIBLE);
				}
			});
			if(buttonNext.getVisibility()==View.VISIBLE)
				buttonNext.setAnimation(nextBA);
		}
	}
	/**
	 * Swaps the two buttons' thumbnails and the two layers at pom and its neighbor, then reselects
	 * so the highlight follows the moved layer. Callers set currentMenu to 1 first, so
	 * clickOnNext's increment applies.
	 */
	void switchLayer(ImageButton b1, ImageButton b2, boolean up) {
		Drawable d = b1.getDrawable();
		b1.setImageDrawable(b2.getDrawable());
		b2.setImageDrawable(d);
		if(up){
			int pom=currentLayer-1;
			Layer l=layers.get(pom);
			layers.set(pom, layers.get(pom-1));
			layers.set(pom-1,l);
			// Subtracting 2 lets clickOnNext's +1 land on the slot above. Example: at currentLayer
			// 3, indices 2 and 1 swap, currentLayer becomes 1, and clickOnNext makes it 2, the new
			// position of the moved layer. Moving down needs no change, because +1 already lands
			// on pom+1.
			currentLayer=currentLayer-2;
		}else{
			int pom=currentLayer-1;
			Layer l=layers.get(pom);
			layers.set(pom, layers.get(pom+1));
			layers.set(pom+1, l);
		}
		prepareClickOnChangeLayer();
	}

	/**
	 * Advances the editor one step according to currentMenu. From the pattern grid (0) it shows
	 * colors for the same slot. From the color grid (1) it moves to the next slot and shows its
	 * patterns. Values 2 and 3 redraw the sticker or top coat grid without touching the slot.
	 */
	void clickOnNext() {
		closeMagnetMenu();
		// The pattern grid is showing, so switch to the color grid of the current color group. The
		// slot does not change.
		if (currentMenu == 0) {
			currentMenu = 1;
			menuItem.removeAllViews();
			start = 0;
			size = MainActivity.cp.groups.get(currentColorGroup).colors.size(); // broj stavki u listi
			shift = 20;
			drawColorMenu();
			itemsContent.removeAllViews();
			drawColorItems();
			scrollView.scrollTo(0, 0);
			menuSelectedText.setText(getResources().getString(getResources().getIdentifier(MainActivity.cp.groups.get(currentColorGroup).name.replace(" ", ""), "string",getPackageName())));
		} else if (currentMenu == 1) {
			// Moving to the next slot, capped at 8. Layer buttons, switchLayer and the paint
			// button arrange currentLayer beforehand so that this increment lands on the intended
			// slot.
			if(currentLayer<8)
			currentLayer++; // trenutni layer
			// The slot is past the last committed layer. If the slot being left got no commit, a
			// default violet layer fills it, so the list keeps one entry per slot.
			if(currentLayer-1>=layers.size()){
				if(optionChoosed==false){
					Layer l = new Layer(this);
					l.color=R.drawable.colorviolet1;
					l.makeLayer();
					layers.add(l);
				}
				// The newly entered slot's button shows the plain natural thumbnail until an item
				// is committed into it.
				setImageForLayersButton(layer0);
			}
			optionChoosed=false;
			setVisibilityForLayerButton();

			switch (currentLayer) {

			case 1:
				setMarginForLayersButton(layerButton1);

				break;
			case 2:
				setMarginForLayersButton(layerButton2);

				break;
			case 3:
				setMarginForLayersButton(layerButton3);

				break;
			case 4:
				setMarginForLayersButton(layerButton4);

				break;
			case 5:
				setMarginForLayersButton(layerButton5);

				break;
			case 6:
				setMarginForLayersButton(layerButton6);

				break;
			case 7:
				setMarginForLayersButton(layerButton7);

				break;
			case 8:
				setMarginForLayersButton(layerButton8);

				break;
			default:
				setMarginForLayersButton(layerButton1);
				break;
			}

			// The first slot cannot move up. A slot equal to the list size is the last and cannot
			// move down. prepareClickOnChangeLayer has already reset both arrows to active.
			int pom = currentLayer - 1;
			if (pom == 0) {
				buttonUp.setImageResource(R.drawable.tab_up_inactive);
			} else if (currentLayer==layers.size()) {
				buttonDown.setImageResource(R.drawable.tab_down_inactive);
			}

			// An existing layer seeds every current* field, so the grids mark its items and new
			// commits keep its other choices. A new slot falls back to fill000, the first violet
			// color, no mask and no magnet.
			if (pom < layers.size()) {
				currentPrint=getResources().getIdentifier(
						layers.get(pom).patternID.toLowerCase(),
						"drawable", getPackageName());
				currentColor=layers.get(pom).color;
				currentColorGroup = layers.get(pom).colorGroup;
				currentPrintGroup = layers.get(pom).patternGroup;
				currentColorMask =layers.get(pom).colorMask;
				currentColorIndex = layers.get(pom).colorIndex;
				currentMagnetIndex = layers.get(pom).magnetIndex;
				currentShater=layers.get(pom).shater;
				currentMagnet=layers.get(pom).magnet;
				currentPatternID = layers.get(pom).patternID;
			} else {
				currentPrint = R.drawable.fill000;
				currentColor = R.drawable.colorviolet1;
				currentPatternID = "fill000";
				currentColorGroup = 0;
				currentPrintGroup = 0;
				currentColorMask =-1;
				currentColorIndex = 0;
				currentMagnetIndex = -1;
				currentShater=0;
				currentMagnet=0;
			}

			// Switch to the pattern grid for the slot just selected, starting the paging again
			// from item 0.
			currentMenu = 0;
			menuItem.removeAllViews();
			start = 0;
			size = MainActivity.pp.groups.get(currentPrintGroup).prints.size(); // broj stavki u listi
			shift = 20;
			drawShapeMenu();
			itemsContent.removeAllViews();
			drawShapeItems();
			scrollView.scrollTo(0, 0);
			menuSelectedText.setText(getResources().getString(getResources().getIdentifier(MainActivity.pp.groups.get(currentPrintGroup).name.replace(" ", ""), "string",getPackageName())));
			
		} else if(currentMenu==2) {
			start = 0;
			size = MainActivity.sp.groups.get(currentStickerGroup).stickers.size(); // broj stavki u listi
			shift = 20;
			currentMenu = 2;
			menuItem.removeAllViews();
			
			drawStickerMenu();
			itemsContent.removeAllViews();
			drawStickerItems();
			scrollView.scrollTo(0, 0);
			menuSelectedText.setText(getResources().getString(getResources().getIdentifier(MainActivity.sp.groups.get(currentStickerGroup).name.replace(" ", ""), "string",getPackageName())));
		}else if(currentMenu==3){//TOPCOAT MENU
			currentMenu = 3;
			menuItem.removeAllViews();
			drawTopCoatMenu();
			itemsContent.removeAllViews();
			drawTopCoatItems();
			scrollView.scrollTo(0, 0);
		}
	}
	/**
	 * Replaces the layer at position only when that index is below the list size. Larger indices
	 * are ignored, so a commit into a new slot must append instead, as the item clicks do.
	 */
	void editLayerPosition(int position,Layer layer){
		if(position<layers.size()){
			layers.set(position, layer);
		}
	}
	/**
	 * Returns a new layer whose bitmap is l2 drawn over a copy of l1, sized to l1, so any part of
	 * l2 outside l1's bounds is cut off. Neither input is changed, and only bm and context are
	 * carried over.
	 */
	Layer connectNLayer(Layer l1, Layer l2) {
		Bitmap bm = Bitmap.createBitmap(l1.bm.getWidth(), l1.bm.getHeight(),Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		Layer l=new Layer();
		c.drawBitmap(l1.bm, 0, 0, p);
		p.setXfermode(srcOver);
		c.drawBitmap(l2.bm, 0, 0, p);
		l.bm=bm;
		l.context=l1.context;
		return l;
	}
	/**
	 * Slides the magnet picker out when it is on screen. The animation's end listener, set in
	 * onCreate, makes it invisible.
	 */
	public void closeMagnetMenu(){
		if(magnethicMenu.isShown()){
			magnethicMenu.startAnimation(changeMagnetMenuAnimation);
		}
	}
	/**
	 * Fills the dropdown with one entry per print group, each labeled from a string resource named
	 * after the group with spaces removed. Tapping an entry closes the dropdown and redraws the
	 * first page of that group's patterns.
	 */
	public void drawShapeMenu() {
		menu.setVisibility(View.VISIBLE);
		for (int i = 0; i < MainActivity.pp.groups.size(); i++) {
			final String name = getResources().getString(getResources().getIdentifier(MainActivity.pp.groups.get(i).name.replace(" ", ""), "string",getPackageName()));
			final int pom = i;
			AutoResizeTextView text = new AutoResizeTextView(this);
			
			text.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			text.setTextColor(Color.WHITE);
			text.setPadding((int) (6.6666 * scale + 0.5f), (int) (4 * scale + 0.5f), (int) (6.6666 * scale + 0.5f), 0);
			// Text size steps with the screen diagonal: over 9 inches 32sp, over 6 inches 27sp. On
			// smaller screens ja and ru use 13sp and other languages 18sp.
			if(inches>9){
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
			}else if(inches>6){
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);
			}
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")||UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru"))
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			else{
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			}
	
			text.setTypeface(font);
			text.setText(name);
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
					if(myDefault!=null)
						myDefault.sendEvent("ui_action", "button_press", "changeShapeGroup",0L);
					
					menuSelectedText.setText(name);
					menuContent.setVisibility(View.GONE);
					dropDown=0;
					currentPrintGroup = pom;
					start = 0;
					size = MainActivity.pp.groups.get(currentPrintGroup).prints.size(); // broj stavki u listi
					itemsContent.removeAllViews();
					drawShapeItems();
					scrollView.scrollTo(0, 0);
				}
			});
			menuItem.addView(text);
		}
	}

	/**
	 * Same dropdown as drawShapeMenu but for color groups. Each entry gets id 500000+index so
	 * drawTutorial8 can find the third group as 500002.
	 */
	public void drawColorMenu() {

		menu.setVisibility(View.VISIBLE);
		for (int i = 0; i < MainActivity.cp.groups.size(); i++) {
			
			final String name = getResources().getString(getResources().getIdentifier(MainActivity.cp.groups.get(i).name.replace(" ", ""), "string",getPackageName()));
			final int pom = i;
			AutoResizeTextView text = new AutoResizeTextView(this);
			text.setId(500000+pom);

			text.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			text.setTextColor(Color.WHITE);
			text.setMaxLines(1);
			text.setPadding((int) (6.6666 * scale + 0.5f), (int) (4 * scale + 0.5f), (int) (6.6666 * scale + 0.5f), 0);
			if(inches>9){
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
			}else if(inches>6){
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);
			}
			else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")||UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru"))
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			else{
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			}

			text.setTypeface(font);
			text.setText(name);
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads as tutorial == 0, or tutorial step 11 and the third group. During that
					// step only the group the tutorial points at responds, and it advances the
					// tutorial to step 12.
					if(tutorial==0||tutorial==11&&pom==2){
						if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
							UIAplication.snd.play(UIAplication.button);
						if(myDefault!=null)
							myDefault.sendEvent("ui_action", "button_press", "changeColourGroup",0L);
						
						menuSelectedText.setText(name);
						menuContent.setVisibility(View.GONE);
						dropDown=0;
						currentColorGroup = pom;
						start = 0;
						size = MainActivity.cp.groups.get(currentColorGroup).colors.size(); // broj stavki u listi
						itemsContent.removeAllViews();
						drawColorItems();
						scrollView.scrollTo(0, 0);
						if(tutorial==11&&pom==2){
							drawTutorial9();
							tutorial=12;
						}
					}
				

				}
			});
			menuItem.addView(text);
		}
	}
	/**
	 * Sticker group dropdown. Its text size depends only on the screen diagonal, with no language
	 * case.
	 */
	public void drawStickerMenu() {
		menu.setVisibility(View.VISIBLE);
		for (int i = 0; i < MainActivity.sp.groups.size(); i++) {
			final String name = getResources().getString(getResources().getIdentifier(MainActivity.sp.groups.get(i).name.replace(" ", ""), "string",getPackageName()));

			final int pom = i;
			AutoResizeTextView text = new AutoResizeTextView(this);
			text.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			text.setTextColor(Color.WHITE);
			text.setPadding((int) (6.6666 * scale + 0.5f), (int) (4.0f * scale + 0.5f), (int) (6.6666 * scale + 0.5f), 0);
			// This first size is replaced by the diagonal-based size set a few lines below.
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			text.setText(name);
			if(inches>9){
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
			}else if(inches>6){
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);
			}else{
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			}
			text.setTypeface(font);
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
					menuSelectedText.setText(name);
					menuContent.setVisibility(View.GONE);
					dropDown=0;
					currentStickerGroup = pom;
					start = 0;
					size = MainActivity.sp.groups.get(currentStickerGroup).stickers.size(); // broj stavki u listi
					itemsContent.removeAllViews();
					drawStickerItems();
					scrollView.scrollTo(0, 0);
				

				}
			});
			menuItem.addView(text);
		}
	}
	/**
	 * Top coats have no groups, so the dropdown header is hidden and closed and the coat grid is
	 * drawn directly.
	 */
	public void drawTopCoatMenu() {
		menu.setVisibility(View.INVISIBLE);
		menuContent.setVisibility(View.GONE);
		dropDown=0;
		itemsContent.removeAllViews();
		drawTopCoatItems();
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Builds the next page of color items as a two-column grid. Each item previews the color on
	 * the polish mask with an overlay for normal, shatter or magnetic polish, and tapping one
	 * commits it to the current slot.
	 */
	public void drawColorItems() {

		// end is clamped to size. Example: size 45 with shift 20 gives pages 0-19, 20-39 and
		// 40-44.
		end = start + shift;
		if (end >= size)
			end = size;
		LinearLayout container=null;
		for (int i = start; i < end; i++) {
			final int itemIndex = i;
			// The scratch preview layer and polish overlay from the previous item are freed before
			// being replaced, to limit bitmap memory across a page.
			if (layer != null && layer.bm != null) {
				layer.bm.recycle();
				layer.bm = null;
				
			}
			if (polish != null) {
				polish.recycle();
				polish = null;
			}
			layer.color=getResources().getIdentifier(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).img.toLowerCase(), "drawable",getPackageName());
			layer.patternID="ui_polish_mask";
			// The overlays are decoded in order normal, shatter, magnetic, and the last one that
			// applies wins, so a magnetic color with masks shows the magnetic overlay. The color,
			// not the scratch layer, decides which overlay is used.
			polish=BitmapFactory.decodeResource(getResources(), R.drawable.ui_polish_normal, options);
			if(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).masks.size()>0)
				polish=BitmapFactory.decodeResource(getResources(), R.drawable.ui_polish_shatter, options);
			else
				layer.shater=0;
			if(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).type.equalsIgnoreCase("magnetic"))
                polish=BitmapFactory.decodeResource(getResources(), R.drawable.ui_polish_magnet, options);
			else
				layer.magnet=0;
			layer.makeLayer();
			// Preview width gets a scaled pad: about 21 px at scale 2.
			Bitmap bm = Bitmap.createBitmap(layer.bm.getWidth()+(int)(10.6666*scale+0.5), layer.bm.getHeight(), Config.ARGB_8888);
			Canvas c =  new Canvas(bm);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(false);
			Matrix matrix= new Matrix();
			c.drawBitmap(layer.bm,matrix,p);
			p.setXfermode(srcOver);
			c.drawBitmap(polish,matrix,p);
			LinearLayout.LayoutParams imgLayoutPar = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1f);
			RelativeLayout imageContainer = new RelativeLayout(this);
			imageContainer.setLayoutParams(imgLayoutPar);
			RelativeLayout.LayoutParams keyLockPar = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			keyLockPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			keyLockPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			final ImageView image = new ImageView(this);
			// Ids 300000+index let drawTutorial5 and drawTutorial9 locate color items 4 and 1.
			image.setId(300000+itemIndex);
			image.setBackgroundResource(R.drawable.nail_slot);
			image.setLayoutParams(new RelativeLayout.LayoutParams(
					 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			image.setImageBitmap(bm);
			// Item 0 is the fallback selection on the first page. The item matching
			// currentColorIndex overrides it and gets the selected background.
			if (i == 0) {
				prevOptionSelected = image;
			}
			if (itemIndex == currentColorIndex) {
				prevOptionSelected = image;
               image.setBackgroundResource(R.drawable.nail_slot_sel);
			}

			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// During the tutorial only the item it points at responds: item 4 at step 8
					// and item 1 at step 12. Outside the tutorial (step 0) every item responds.
					if(tutorial==8&&itemIndex==4||tutorial==0||tutorial==12&&itemIndex==1){
						if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
							UIAplication.snd.play(UIAplication.button);
						prevOptionSelected.setBackgroundResource(R.drawable.nail_slot); // resetuje background na staro
						prevOptionSelected = image; // i stavi novi prevOption na current kliknut
						image.setBackgroundResource(R.drawable.nail_slot_sel); // obelezi ga sa sel background
						closeMagnetMenu();
						int pom = currentLayer - 1; // jer lista krece od 0
						// A fresh layer is built on each tap, so the committed layer and undo
						// entries never share state with the scratch preview layer.
						Layer layer = new Layer(LayersActivity.this);
	                    layer.shater=0;
	                    layer.magnet=0;
						layer.color=getResources().getIdentifier(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).img.toLowerCase(),"drawable",getPackageName());
						layer.colorIndex=itemIndex;

						currentColor=layer.color;
						currentColorIndex=layer.colorIndex;
						// A shatter color gets a random mask from its list. Its index is kept in
						// colorMask so the same mask is resolved again when the design is
						// reloaded.
						if(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).masks.size()>0){

							Random randomGenerator = new Random();
							int index = randomGenerator.nextInt(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).masks.size());
	                        layer.shater=getResources().getIdentifier(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).masks.get(index), "drawable",getPackageName());
	                        layer.colorMask=index;
							currentColorMask=index;
	                    }
	                    // Magnetic colors open the magnet picker with magnetpolish2 (index 1)
	                    // preselected. The commit is deferred to drawLayerWhitMagnet, called from
	                    // a magnet icon, so nothing is stored here for them.
	                    if(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).type.equalsIgnoreCase("magnetic")){
							magnethicMenu.setVisibility(View.VISIBLE);
							magnethicMenu.startAnimation(changeMagnetMenuAnimationReverse);
							layer.magnet=R.drawable.magnetpolish2;
							layer.magnetIndex=1;
							currentMagnetIndex=1;
	                    }
						currentShater=layer.shater;
						currentMagnet=layer.magnet;
						layer.patternID=currentPatternID;
						layer.patternGroup=currentPrintGroup;
						layer.colorGroup=currentColorGroup;
						if(MainActivity.cp.groups.get(currentColorGroup).colors.get(itemIndex).type.equalsIgnoreCase("magnetic")==false){
							layer.makeLayer();
							setImageForLayersButton(layer);
							// The undo list is capped by dropping its oldest (last) entry before
							// pushing at the front. With four entries, a fifth commit removes
							// index 3 and inserts at 0.
							if(layersUndo.size()==dubinaUndo)
								layersUndo.remove(layersUndo.size()-1);
							layersUndo.add(0, layer);
							currentLayerUndoItem=0;
							// pom equal to the list size means this slot is new and the layer is
							// appended. Otherwise it replaces the existing slot.
							if (pom == layers.size()){
								layers.add(layer);
							}
							else{
								editLayerPosition(pom, layer);
							}
							optionChoosed=true;

							setVisibilityForLayerButton();
							nokatView.invalidate();
						}
						// Completing the tutorial's color step moves it to the next step and shows
						// the next hint.
						if(tutorial==8&&itemIndex==4){
							tutorial=9;
							drawTutorial6();
						}else if(tutorial==12&&itemIndex==1){
							tutorial=13;
							drawTutorial10();
						}
					}
				}
			});
			
			// An even index starts a new row. The row is added to itemsContent when its odd
			// partner arrives, or right away if this is the last item, with an empty slot filling
			// the second cell. Example: 5 items give rows 0-1, 2-3 and 4 plus a blank. shift is
			// even, so each page also starts a row.
			if (i % 2 == 0){
				RelativeLayout.LayoutParams containerPar = new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					container = new LinearLayout(this);
					container.setWeightSum(2);
					container.setId(i);
					container.setOrientation(LinearLayout.HORIZONTAL);
					container.setPadding(0, (int) (6.6666 * scale + 0.5f), 0, 0);
				container.setLayoutParams(containerPar);
				if (i == end - 1) {
					imageContainer.addView(image);
					
					container.addView(imageContainer);
					ImageView imaget = new ImageView(this);
					imaget
							.setBackgroundResource(R.drawable.nail_slot);
					imaget.setLayoutParams(imgLayoutPar);
					container.addView(imaget);
					itemsContent.addView(container);
				}else{
					imageContainer.addView(image);
					container.setGravity(Gravity.CENTER);
					container.addView(imageContainer);
				}
			} else {
				
					// The odd item is the right cell. The shared layout params get a left margin
					// and the finished row is added to itemsContent.
					imageContainer.addView(image);
					imgLayoutPar.setMargins((int) (6.6666 * scale + 0.5f), 0, 0, 0);
					container.addView(imageContainer);
					itemsContent.addView(container);
			}
		}
	}

	/**
	 * Builds the next page of pattern items, each previewing the current color in that pattern on
	 * the nail shape with the default coat. Tapping one commits the pattern to the current slot
	 * with all other current* choices.
	 */
	public void drawShapeItems() {

		end = start + shift;
		if (end >= size)
			end = size;
		LinearLayout container=null;
		for (int i = start; i < end; i++) {
			final int itemIndex = i;
			if (layer != null && layer.bm != null) {
				layer.bm.recycle();
				layer.bm = null;
				
			}
			layer.color=currentColor;
			layer.patternID = MainActivity.pp.groups.get(currentPrintGroup).prints.get(i).img.toLowerCase();
			layer.makeLayer();
			// The field is replaced by the composite on the white base, so the next iteration
			// recycles the composite's bitmap rather than the one makeLayer produced.
			layer = connectNLayer(layerMeny0, layer);
			Bitmap bm = Bitmap.createBitmap(
					layer.bm.getWidth() + (int) (6.6666 * scale + 0.5),
					layer.bm.getHeight() / 2, Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(false);
			Matrix matrix = new Matrix();
			// Half scale, then a 35-degree tilt around the half-size center, then a scaled shift
			// right: 40 px at scale 2. The preview is half the layer's height because of the
			// scale.
			matrix.postScale(1f / 2, 1f / 2);
			matrix.postRotate(35, layer.bm.getWidth()/2/2, layer.bm.getHeight()/2/2);
			matrix.postTranslate((int) (20 * scale + 0.5f), 0);
			// nailShape is null after onBackPressed recycles it. The screen is then closing, so
			// this finishes instead of drawing with a null bitmap.
			if(nailShape==null){
				this.finish();
			}else {
				c.drawBitmap(nailShape, matrix, p);
				p.setXfermode(srcIn);
				c.drawBitmap(layer.bm, matrix, p);
				p.setXfermode(srcOver);
				c.drawBitmap(topCoatDefault, matrix, p);
				LinearLayout.LayoutParams imgLayoutPar = new LinearLayout.LayoutParams(0, 
						LayoutParams.WRAP_CONTENT, 1f );
				RelativeLayout imageContainer = new RelativeLayout(this);
				imageContainer.setLayoutParams(imgLayoutPar);
				RelativeLayout.LayoutParams keyLockPar = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				keyLockPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				keyLockPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				final ImageView image = new ImageView(this);
					// Ids 200000+index let drawTutorial1 and drawTutorial3 find pattern items 1
					// and 4.
					image.setId(200000+itemIndex);
					image.setBackgroundResource(R.drawable.nail_slot);
				image.setLayoutParams(new RelativeLayout.LayoutParams(
						 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				image.setImageBitmap(bm);

				if (i == 0) {
					prevOptionSelected = image;
				
				}
				// The pattern slot is marked selected when currentPatternID equals the print's
				// lower-cased img.
				if (currentPatternID.equalsIgnoreCase(MainActivity.pp.groups.get(currentPrintGroup).prints.get(i).img.toLowerCase())) {
					prevOptionSelected = image;
					image.setBackgroundResource(R.drawable.nail_slot_sel);
				}
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads as: not at step 5, and either step 4 with item 1 or step 6 with
						// item 4; or outside the tutorial. Each tutorial step therefore accepts
						// only the pattern it points at.
						if(tutorial!=5&&(tutorial==4&&itemIndex==1||tutorial==6&&itemIndex==4)||tutorial==0){
							if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
								UIAplication.snd.play(UIAplication.button);
							prevOptionSelected
									.setBackgroundResource(R.drawable.nail_slot); // resetuje background na staro
							prevOptionSelected = image; // i stavi novi prevOption na current kliknut
							image
									.setBackgroundResource(R.drawable.nail_slot_sel); // obelezi ga sa sel background
							int pom = currentLayer - 1; // jer lista krece od 0
							Layer layer= new Layer(LayersActivity.this);
							currentPrint = getResources().getIdentifier(
									MainActivity.pp.groups.get(currentPrintGroup).prints.get(itemIndex).img.toLowerCase(),
									"drawable", getPackageName());
							// The stored pattern is the print's id, and currentPrint holds the
							// resolved drawable of its img.
							currentPatternID=MainActivity.pp.groups.get(currentPrintGroup).prints.get(itemIndex).id.toLowerCase();
							layer.patternGroup=currentPrintGroup;
							layer.colorGroup=currentColorGroup;
							layer.patternID=currentPatternID;
							layer.color=currentColor;
							layer.colorIndex=currentColorIndex;
							layer.colorMask=currentColorMask;
							layer.magnetIndex=currentMagnetIndex;
							layer.shater=currentShater;
							layer.magnet=currentMagnet;
							
							layer.makeLayer();
							setImageForLayersButton(layer);
							
							// Same capped undo push and append-or-replace commit as for colors.
							if(layersUndo.size()==dubinaUndo)
							layersUndo.remove(layersUndo.size()-1);
							layersUndo.add(0, layer);
							currentLayerUndoItem=0;
							if (pom == layers.size())
								layers.add(layer);
							else{
								editLayerPosition(pom, layer);
							}
							optionChoosed=true;

							setVisibilityForLayerButton();
							nokatView.invalidate();
							if(itemIndex==1&&tutorial==4){
								drawTutorial2();
								tutorial=5;
							}
							if(itemIndex==4&&tutorial==6){							
								drawTutorial4();
								tutorial=7;
							}
						}
					}
				});
				if (i % 2 == 0) {
					 container = new LinearLayout(this);
					container.setWeightSum(2);
					container.setId(i);
					container.setOrientation(LinearLayout.HORIZONTAL);
				container.setLayoutParams(
							new ViewGroup.LayoutParams(
									android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					container.setPadding(0, (int) (6.666 * scale + 0.5f), 0, 0);
					if (i == end - 1) {
					imageContainer.addView(image);
						container.addView(imageContainer);
						ImageView imaget = new ImageView(this);
						imaget
								.setBackgroundResource(R.drawable.nail_slot);
						imaget
								.setLayoutParams((imgLayoutPar));
						container.addView(imaget);
						itemsContent.addView(container);
					}else{
						imageContainer.addView(image);
						container.setGravity(Gravity.CENTER);
						container.addView(imageContainer);
					}
				} else {
					
						imageContainer.addView(image);
						imgLayoutPar.setMargins((int) (6.6666 * scale + 0.5f), 0,
								0, 0);
						container.addView(imageContainer);
						itemsContent.addView(container);
				}
			}		
		}
	}

	/**
	 * Builds the next page of sticker items, each previewing a sticker on a natural-colored nail.
	 * Tapping one only swaps the sticker bitmap drawn by drawShape and leaves the layers
	 * unchanged.
	 */
	public void drawStickerItems() {

		end = start + shift;
		if (end >= size)
			end = size;
		LinearLayout container=null;
		for (int i = start; i < end; i++) {
			final int itemIndex = i;
			if (layer != null && layer.bm != null) {
				layer.bm.recycle();
				layer.bm = null;
				
			}
			layer.color=R.drawable.colornatural;
			layer.patternID = "fill000"; 
			layer.makeLayer();
			layer = connectNLayer(layerMeny0, layer);
			Bitmap bm = Bitmap.createBitmap(
					layer.bm.getWidth() + (int) (6.6666 * scale + 0.5),
					layer.bm.getHeight() / 2, Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(false);
			Matrix matrix = new Matrix();
			matrix.postScale(1f / 2, 1f / 2);
			matrix.postRotate(35, layer.bm.getWidth()/2/2, layer.bm.getHeight()/2/2);
			matrix.postTranslate((int) (20 * scale + 0.5f), 0);
			c.drawBitmap(nailShape,matrix,p);
			p.setXfermode(srcIn);
			c.drawBitmap(layer.bm, matrix, p);
			p.setXfermode(srcOver);
			c.drawBitmap(topCoatDefault,matrix,p);
			// Item 0 shows the bare nail with no sticker drawn, while tapping it still decodes
			// that entry's image. The sticker bitmaps decoded here are drawn into the preview and
			// are not kept.
			if(i!=0){
				p.setXfermode(srcOver);
				c.drawBitmap(BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(MainActivity.sp.groups.get(currentStickerGroup).stickers.get(i).img, "drawable", getPackageName()), options),matrix,p);

			}
			LinearLayout.LayoutParams imgLayoutPar = new LinearLayout.LayoutParams(0, 
					LayoutParams.WRAP_CONTENT, 1f );
			RelativeLayout imageContainer = new RelativeLayout(this);
			imageContainer.setLayoutParams(imgLayoutPar);
			RelativeLayout.LayoutParams keyLockPar = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			keyLockPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			keyLockPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			final ImageView image = new ImageView(this);
				image.setBackgroundResource(R.drawable.nail_slot);
			image.setLayoutParams(new RelativeLayout.LayoutParams(
					 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			image.setImageBitmap(bm);

			if (i == 0) {
				prevOptionSelected = image;
			
			}
			if (itemIndex == currentSticker) {
				prevOptionSelected = image;
				image.setBackgroundResource(R.drawable.nail_slot_sel);
			}
			// No tutorial gate. currentSticker is written before the decode because the decode
			// reads it.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentSticker=itemIndex;
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
					prevOptionSelected
							.setBackgroundResource(R.drawable.nail_slot); // resetuje background na staro
					prevOptionSelected = image; // i stavi novi prevOption na current kliknut
					image
							.setBackgroundResource(R.drawable.nail_slot_sel);
					closeMagnetMenu();
					
					sticker=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(MainActivity.sp.groups.get(currentStickerGroup).stickers.get(currentSticker).img,"drawable",getPackageName()), options);

					nokatView.invalidate();
				}
			});
			if (i % 2 == 0) {
				container = new LinearLayout(this);
				container.setWeightSum(2);
				container.setId(i);
				container.setOrientation(LinearLayout.HORIZONTAL);
			container.setLayoutParams(
						new ViewGroup.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				container.setPadding(0, (int) (6.6666 * scale + 0.5f), 0, 0);
				if (i == end - 1) {
				imageContainer.addView(image);
					container.addView(imageContainer);
					ImageView imaget = new ImageView(this);
					imaget
							.setBackgroundResource(R.drawable.nail_slot);
					imaget.setLayoutParams(imgLayoutPar);
					container.addView(imaget);
					itemsContent.addView(container);
				}else{
					imageContainer.addView(image);
					container.setGravity(Gravity.CENTER);
					container.addView(imageContainer);
				}
			} else {
				
					imageContainer.addView(image);
					imgLayoutPar.setMargins((int) (6.6666 * scale + 0.5f), 0,
							0, 0);
					container.addView(imageContainer);
					itemsContent.addView(container);
			}
		}
	}
	
	/**
	 * Lists every coat of the current shape in a two-column grid with fixed icons. Tapping one
	 * swaps the topCoat bitmap used by drawShape. Thumbnails keep topCoatDefault.
	 */
	public void drawTopCoatItems() {

		LinearLayout container=null;
		int p=0;
		// The last shape whose id matches currentShape wins. With no match, p stays 0 and the
		// first shape's coats are listed.
		for (int j = 0; j < MainActivity.shp.shapes.size(); j++) {
			
			if(MainActivity.shp.shapes.get(j).id.equalsIgnoreCase(currentShape))
			{
				p=j;
			}
		}
		for (int i = 0; i < MainActivity.shp.shapes.get(p).coats.size(); i++) {
			final int itemIndex = i;
			final int shapeIndex = p;
			
			LinearLayout.LayoutParams imgLayoutPar = new LinearLayout.LayoutParams(0, 
					LayoutParams.WRAP_CONTENT, 1f );
			final ImageView image = new ImageView(this);
				image.setBackgroundResource(R.drawable.nail_slot);
				image.setLayoutParams(imgLayoutPar);
				// Icons follow the position in the coats list: 0 remove, 1 glossy, 2 pearl, 3
				// glitter, 4 matte. Later positions reuse the remove icon.
				switch (i) {
                    case 0:
							image
									.setImageResource(R.drawable.menutopcoatremove);
                        break;
                    case 1:
							image
									.setImageResource(R.drawable.menutopcoatglossy);
                        break;
                    case 2:
							image
									.setImageResource(R.drawable.menutopcoatpearl);
                        break;
                    case 3:
							image
									.setImageResource(R.drawable.menutopcoatglitter);
                        break;
                    case 4:
							image
									.setImageResource(R.drawable.menutopcoatmatte);
                        break;
                    default:
					image
					.setImageResource(R.drawable.menutopcoatremove);
					break;
                }


				if (i == 0) {
					prevOptionSelected = image;

				}
				if (itemIndex == currentTopCoat) {
					prevOptionSelected = image;
					image.setBackgroundResource(R.drawable.nail_slot_sel);
				}
				// currentTopCoat is the value onBackPressed saves as topCoatIndex, and
				// napuniLayereIzGotovogDizajna uses it to pick the coat again.
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
							UIAplication.snd.play(UIAplication.button);
						prevOptionSelected
								.setBackgroundResource(R.drawable.nail_slot); // resetuje background na staro
						prevOptionSelected = image; // i stavi novi prevOption na current kliknut
						image
								.setBackgroundResource(R.drawable.nail_slot_sel);
						closeMagnetMenu();
						currentTopCoat=itemIndex;
						topCoat=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(
								MainActivity.shp.shapes.get(shapeIndex).coats.get(itemIndex),
								"drawable",
								getPackageName()), options);

						nokatView.invalidate();
					}
				});
				// Even positions start a centered row. An odd-length list ends with an invisible
				// spacer so the last coat keeps half the row's width.
				if (i % 2 == 0) {
					container = new LinearLayout(this);
					container.setWeightSum(2);
					container.setId(i);
					container.setOrientation(LinearLayout.HORIZONTAL);
				container.setLayoutParams(
							new ViewGroup.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					container.setPadding(0, (int) (6.6666 * scale + 0.5f), 0, 0);
					container.setGravity(Gravity.CENTER);
					if (i == MainActivity.shp.shapes.get(p).coats.size() - 1) {
					
								container.addView(image);
								ImageView imageT = new ImageView(this);
								imageT.setBackgroundResource(R.drawable.nail_slot);
								imgLayoutPar.setMargins((int) (6.6666 * scale + 0.5f), 0,
								0, 0);
								imageT.setLayoutParams((imgLayoutPar));
								imageT.setVisibility(View.INVISIBLE);
								container.addView(imageT);
						itemsContent.addView(container);
					}else{
										container.addView(image);
									}
								} else {

									imgLayoutPar.setMargins((int) (6.666 * scale + 0.5f), 0,
											0, 0);
									container.addView(image);
									itemsContent.addView(container);
									
								}
								
		}		
	}

	/**
	 * Commits the pending magnetic color with the magnet drawable passed in. colorMask is set to
	 * -1, and magnetIndex is the chosen magnet's index, 0 for magnetpolish1 to 7 for magnetpolish8.
	 */
	void drawLayerWhitMagnet(int magnetic){
		int pom = currentLayer - 1; // jer lista krece od 0
		Layer layer= new Layer(LayersActivity.this);
		layer.color=currentColor;
		layer.colorGroup=currentColorGroup;
		layer.colorIndex=currentColorIndex;
		layer.colorMask=-1;
		// magnetpolish1..8 have consecutive ids, so the chosen magnet gives its index 0..7.
		currentMagnetIndex=magnetic-R.drawable.magnetpolish1;
        layer.magnetIndex =currentMagnetIndex;
		layer.patternID=currentPatternID;
		layer.patternGroup=currentPrintGroup;
		currentMagnet=magnetic;
        layer.magnet=currentMagnet;
		layer.makeLayer();
		setImageForLayersButton(layer);
		// Same capped undo push as the item grids: the last entry is dropped at four, and the new
		// one goes to the front.
		if(layersUndo.size()==dubinaUndo)
			layersUndo.remove(layersUndo.size()-1);
		layersUndo.add(0, layer);
		currentLayerUndoItem=0;
		// A new slot appends, and an existing one is replaced. The picker is closed last, after
		// the nail is invalidated.
		if (pom == layers.size())
			layers.add(layer);
		else{
			editLayerPosition(pom, layer);
		}


		optionChoosed=true;

		setVisibilityForLayerButton();
		nokatView.invalidate();
		closeMagnetMenu();
	}
	/**
	 * Decodes an asset as the main background, scaled to main's current width and height with
	 * ImageHelper's center crop. The previous background bitmap is recycled first. A missing asset
	 * only prints the IOException.
	 */
	public void setBg(String bgName){
		InputStream ims;
		try {
			ims = getAssets().open(bgName);
			ImageHelper imgH=new ImageHelper();
			LinearLayout main = (LinearLayout) findViewById(R.id.main);
			if(bg!=null){
				bg.recycle();
				bg=null;
			}

			System.gc();
			bg=BitmapFactory.decodeStream(ims, null, options);
			ims.close();

			main.setBackgroundDrawable(new BitmapDrawable(getResources(),imgH.scaleCenterCrop(bg, main.getWidth(),main.getHeight())));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Tutorial steps 4 and 10 start once the window has focus, because their hints position the
	 * pointer from getLocationOnScreen, which needs laid-out views.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
		if(tutorial==4){
			drawTutorial1();
		}else if(tutorial==10){
			drawTutorial7();
		}
		}

	}
	
	/**
	 * Sets up metrics, animations, parsers, bitmaps and every button listener before the saved
	 * finger is loaded. napuniLayereIzGotovogDizajna and the NokatView sizing at the end depend on
	 * everything above them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single);
		System.gc();

		myInstance = GoogleAnalytics.getInstance(getApplicationContext());
		myDefault = myInstance.getDefaultTracker();

		tutI=(ImageView)findViewById(R.id.tutorI);
		tutorialDesT=(AutoResizeTextView)findViewById(R.id.tutorialDesT);
		tutorTextR=(RelativeLayout)findViewById(R.id.tutorTextR);
		nextAnimation= AnimationUtils.loadAnimation(this, R.anim.translate);
		nextAnimationUp= AnimationUtils.loadAnimation(this, R.anim.translate_up);
		font = Typeface.createFromAsset(getAssets(), "bellerose.ttf");

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// Diagonal in pixels divided by densityDpi. Example: 1080x1920 at 480 dpi gives
		// sqrt(4852800) ≈ 2202.9, and 2202.9/480 ≈ 4.59 inches.
		inches=Math.sqrt(outMetrics.widthPixels*outMetrics.widthPixels+outMetrics.heightPixels*outMetrics.heightPixels)/outMetrics.densityDpi;
		scale = getResources().getDisplayMetrics().density;
		// Large screens get doubled scale. Example: 1600x2560 at 320 dpi is about 9.43 inches, so
		// density 2.0 becomes scale 4.0.
		if(inches>6)
			scale*=2;
		// Every decode in this class shares these options, so all bitmaps come out as ARGB_8888.
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable=true;
		options.inInputShareable=true;
		left = (LinearLayout) findViewById(R.id.left);
		main = (LinearLayout) findViewById(R.id.main);
	
		menuContentDown = AnimationUtils.loadAnimation(this, R.anim.menu_content_down);
		menuContentDown.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
						menuContent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
		menuContentUp = AnimationUtils.loadAnimation(this, R.anim.menu_content_up);
		menuContentUp.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuContent.setVisibility(View.GONE);
			}
		});

		Bundle bundle = getIntent().getExtras();
		currentFinger=bundle.getInt("currentFinger");
		tutorial=bundle.getInt("tutorial");
		// Defaults used when no saved design overrides them. The print and sticker parsers are
		// loaded with this shape name.
		currentShape="nailshapepointed";
		currentShapeId=4;
		magnethicMenu=(LinearLayout)findViewById(R.id.magnethicMenu);
		 layer = new Layer(this);
		 layer0 = new Layer(this);
		 layerMeny0 = new Layer(this);
		// Presized to dubinaUndo, the same limit the commit code enforces.
		layersUndo=new ArrayList<Layer>(dubinaUndo);
		changeMenuAnimation=AnimationUtils.loadAnimation(LayersActivity.this, R.anim.right_animation);
		changeMenuAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		// Slide-out for the magnet picker. The picker is hidden only at the end, so it stays
		// visible while sliding away.
		changeMagnetMenuAnimation=AnimationUtils.loadAnimation(LayersActivity.this, R.anim.right_animation);
		changeMagnetMenuAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				magnethicMenu.setVisibility(View.INVISIBLE);
			}
		});
		// Slide-in for the magnet picker. It is brought to front and made visible at the start so
		// the animation is not drawn under other views.
		changeMagnetMenuAnimationReverse=AnimationUtils.loadAnimation(LayersActivity.this, R.anim.right_animation_reverse);
		changeMagnetMenuAnimationReverse.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				magnethicMenu.bringToFront();
				magnethicMenu.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		changeMenuAnimationReverse=AnimationUtils.loadAnimation(LayersActivity.this, R.anim.right_animation_reverse);
		changeMenuAnimationReverse.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		currentPrint = R.drawable.fillempty;
		currentColor = R.drawable.colorviolet1;
		scrollView = (ObservableScrollView) findViewById(R.id.scrollViewItemsContent);
		scrollView.setScrollViewListener(this);

		menu = (LinearLayout) findViewById(R.id.menu);
		menuItem = (LinearLayout) findViewById(R.id.menuItem);

		menuSelectedText = (AutoResizeTextView) findViewById(R.id.menuSelectedText);
		if(inches>9){
			menuSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
		}else if(inches>6){
			menuSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);
		}
		else if(UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ja")||UIAplication.mPrefs.getString("language_"+getPackageName(), "en").equalsIgnoreCase("ru"))
		menuSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		else{
			menuSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		}
		menuSelectedText.setTypeface(font);


		rightR = (RelativeLayout)findViewById(R.id.rightR);
		menuContent = (RelativeLayout)findViewById(R.id.menuContent);
		
		// The group dropdown toggles through dropDown. At tutorial step 10 a tap advances to step
		// 11 first, so the same tap then passes the step 11 check and opens the dropdown.
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
				if(tutorial==10){
					tutorial=11;
					drawTutorial8();
				}
				if(tutorial==0||tutorial==11){
					if(dropDown==0){
						menuContent.setVisibility(View.VISIBLE);
						dropDown=1;
					}else {
						menuContent.setVisibility(View.GONE);
						dropDown=0;
					}
				}
			}
		});

        // Each parser is created and loaded only if the main screen has not already done so. A
        // load failure is printed, and the code continues with whatever the parser holds.
        if(MainActivity.cp==null){
		MainActivity.cp = new ColorParser();
		try {
			MainActivity.cp.load(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

        if(MainActivity.shp==null){
        MainActivity.shp=new ShapeParser();
        try {
            MainActivity.shp.load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

        if(MainActivity.pp==null){
        MainActivity.pp = new PrintParser();
        try {
            MainActivity.pp.load(this,currentShape);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        if(MainActivity.sp==null){
        MainActivity.sp = new StickerParser();
        try {
            MainActivity.sp.load(this,currentShape);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

		// Plain bases for compositing: white for thumbnails and previews, natural for the nail
		// itself and empty slots.
		layerMeny0.bm=BitmapFactory.decodeResource(getResources(), R.drawable.colorwhite, options);
		layer0.bm=BitmapFactory.decodeResource(getResources(), R.drawable.colornatural, options);
		// SRC_IN masks a drawing to pixels already present, which is how polish is clipped to the
		// nail. SRC_OVER stacks normally.
		srcIn = new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN);
		srcOver = new PorterDuffXfermode(
				PorterDuff.Mode.SRC_OVER);

		nailShape=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
				currentShape,
				"drawable", getPackageName()), options);

		finger=BitmapFactory.decodeResource(getResources(), R.drawable.finger0, options);
		polish=BitmapFactory.decodeResource(getResources(),R.drawable.ui_polish_normal, options);
		sticker=BitmapFactory.decodeResource(getResources(),R.drawable.empty, options);
		// The first coat of the matching shape is the default. topCoatDefault refers to the same
		// bitmap, and later picks replace only topCoat.
		for(int i=0;i<MainActivity.shp.shapes.size();i++)
		{
			if(MainActivity.shp.shapes.get(i).id.equalsIgnoreCase(currentShape))
			{
				topCoat=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(
				MainActivity.shp.shapes.get(i).coats.get(0),
				"drawable", getPackageName()), options);
				topCoatDefault=topCoat;
				break;
			}
		}

		// Layer button k sets currentLayer to k-1 and currentMenu to 1, so
		// prepareClickOnChangeLayer's call to clickOnNext increments to slot k and shows its
		// patterns.
		layerButton1 = (ImageButton) findViewById(R.id.button1);
		layerButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentLayer = 0;
				currentMenu = 1;
				prepareClickOnChangeLayer();
				}
			}
		});
		layerButton2 = (ImageButton) findViewById(R.id.button2);
		layerButton2.setImageResource(R.drawable.tab_layer_plus);
		layerButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button 2 also responds at tutorial step 5, where it advances to step 6 and shows
				// the next hint after the slot is selected.
				if(tutorial==0||tutorial==5){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentLayer = 1;
				currentMenu = 1;
				prepareClickOnChangeLayer();
				if(tutorial==5){
					tutorial=6;
					drawTutorial3();
				}
				}
			}
		});
		layerButton3 = (ImageButton) findViewById(R.id.button3);
		layerButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentLayer = 2;
				currentMenu = 1;
				prepareClickOnChangeLayer();
				}
				
			}
		});
		layerButton4 = (ImageButton) findViewById(R.id.button4);
		layerButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentMenu = 1;
				currentLayer = 3;
				prepareClickOnChangeLayer();
				}
				
			}
		});
		layerButton5 = (ImageButton) findViewById(R.id.button5);
		layerButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentLayer = 4;
				currentMenu = 1;
				prepareClickOnChangeLayer();
				}
				
			}
		});
		layerButton6 = (ImageButton) findViewById(R.id.button6);
		layerButton6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentLayer = 5;
				currentMenu = 1;
				prepareClickOnChangeLayer();
				}
				
			}
		});
		layerButton7 = (ImageButton) findViewById(R.id.button7);
		layerButton7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentLayer = 6;
				currentMenu = 1;
				prepareClickOnChangeLayer();
				}
				
			}
		});

		layerButton8 = (ImageButton) findViewById(R.id.button8);
		layerButton8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
				currentLayer = 7;
				currentMenu = 1;
				prepareClickOnChangeLayer();
				}
				
			}
		});
		buttonNext = (RelativeLayout) findViewById(R.id.buttonNext);
		magnetIcon1 = (ImageView) findViewById(R.id.magnetIcon1);
		magnetIcon1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish1);
			}
		});
		magnetIcon2 = (ImageView) findViewById(R.id.magnetIcon2);
		magnetIcon2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish2);
			}
		});
		magnetIcon3 = (ImageView) findViewById(R.id.magnetIcon3);
		magnetIcon3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish3);
			}
		});
		magnetIcon4 = (ImageView) findViewById(R.id.magnetIcon4);
		magnetIcon4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish4);
			}
		});
		magnetIcon5 = (ImageView) findViewById(R.id.magnetIcon5);
		magnetIcon5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish5);
			}
		});
		magnetIcon6 = (ImageView) findViewById(R.id.magnetIcon6);
		magnetIcon6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish6);
			}
		});
		magnetIcon7 = (ImageView) findViewById(R.id.magnetIcon7);
		magnetIcon7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish7);
			}
		});
		magnetIcon8 = (ImageView) findViewById(R.id.magnetIcon8);
		magnetIcon8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
                drawLayerWhitMagnet(R.drawable.magnetpolish8);
			}
		});
		// Undo steps through the recent commits in a cycle and writes the entry into the current
		// slot. It works outside the tutorial only, and when at least one commit exists.
		buttonUndo = (ImageView) findViewById(R.id.buttonUndo);
		buttonUndo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
				if(myDefault!=null)
					myDefault.sendEvent("ui_action", "button_press", "undoLayers",0L);
				if(tutorial==0)
				if(layersUndo.size()>0){
					// Example with three entries and the cursor at 0: taps write entries 1, 2, 0,
					// 1 and so on. Because every commit resets the cursor to 0, the first undo
					// writes the second-newest commit.
					currentLayerUndoItem=(currentLayerUndoItem+1)%layersUndo.size();
					editLayerPosition(currentLayer-1, layersUndo.get(currentLayerUndoItem));
					nokatView.invalidate();		
					}
			
			}
	});
		// Next runs clickOnNext only outside the tutorial. The paint tab icon is then matched to
		// the grid now showing: the pattern tab icon while colors show, the color tab icon while
		// patterns show.
		buttonNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
				
				if(myDefault!=null)
					myDefault.sendEvent("ui_action", "button_press", "nextLayers",0L);
				if (tutorial==0)
					clickOnNext();
				if (currentMenu == 1)
					buttonPaint.setImageResource(R.drawable.tab_pattern);
				else if (currentMenu == 0)
					buttonPaint.setImageResource(R.drawable.tab_color);

			}
		});
		// Switches to the top coat grid via currentMenu 3 and hides Next, since coats and stickers
		// have no next step.
		buttonTopCoat = (ImageView) findViewById(R.id.buttonTopCoat);
		buttonTopCoat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
				if(tutorial==0){
					buttonTopCoat.setImageResource(R.drawable.tab_top_coat_sel);
					buttonSticker.setImageResource(R.drawable.tab_rhinestones);
					setVisibilityOfNextButton(false);
					currentMenu=3;
					prepareClickOnChangeLayer();
				}
			if(myDefault!=null)
				myDefault.sendEvent("ui_action", "button_press", "topCoat",0L);
			}
	});
		
		// Same as the top coat tab but for stickers, through currentMenu 2.
		buttonSticker = (ImageView) findViewById(R.id.buttonSticker);
		buttonSticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
				if(tutorial==0){
					buttonTopCoat.setImageResource(R.drawable.tab_top_coat);
					buttonSticker.setImageResource(R.drawable.tab_rhinestones_sel);
					setVisibilityOfNextButton(false);
					currentMenu=2;
					prepareClickOnChangeLayer();
				}
			if(myDefault!=null)
				myDefault.sendEvent("ui_action", "button_press", "sticker",0L);
			
		}
	});
		// The paint tab toggles between the pattern and color grids of the same slot, and also
		// brings the user back from the sticker or top coat grid. It is allowed outside the
		// tutorial and at steps 7 and 13.
		buttonPaint = (ImageView) findViewById(R.id.buttonPaint);
		buttonPaint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
					UIAplication.snd.play(UIAplication.button);
				if(myDefault!=null)
					myDefault.sendEvent("ui_action", "button_press", "PrintOrColor",0L);
				if(tutorial==0||tutorial==7||tutorial==13){
				// Coming back from stickers or top coats is treated as coming from colors, so the
				// code below lands on the pattern grid and Next is shown again.
				if(currentMenu>1){
					currentMenu=1;
					setVisibilityOfNextButton(true);
				}
				
				// The tab plays one animation, swaps its icon at the end, then plays the reverse,
				// so the icon changes while hidden.
				final Animation reverseNextBA = AnimationUtils.loadAnimation(LayersActivity.this, R.anim.button_paint_reverse);
				Animation nextBA = AnimationUtils.loadAnimation(LayersActivity.this, R.anim.button_paint);
				nextBA.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (currentMenu == 0)
							buttonPaint.setImageResource(R.drawable.tab_color);
						else
							buttonPaint.setImageResource(R.drawable.tab_pattern);
						buttonPaint.startAnimation(reverseNextBA);
							}
					});
					buttonPaint.startAnimation(nextBA);	
					buttonTopCoat.setImageResource(R.drawable.tab_top_coat);
					buttonSticker.setImageResource(R.drawable.tab_rhinestones);
					
					// From patterns, clickOnNext goes to colors. From colors, currentLayer is
					// first lowered by one so that clickOnNext's increment returns to the same
					// slot and shows its patterns.
					if (currentMenu == 0) {
						prepareClickOnChangeLayer();
					}
					else {
						currentLayer--;
						clickOnNext();
					}
					 if(tutorial==7){
					 		drawTutorial5();
					 		tutorial=8;
					 }else if(tutorial==13){
					 		drawTutorial11();
					 		tutorial=14;
					 }
				}
			}
	});

		// Moves the selected layer one slot up by swapping it with the slot above, and marks the
		// arrow inactive once the layer reaches slot 1. nokatView redraws even when the tap was
		// ignored.
		buttonUp = (ImageView) findViewById(R.id.buttonUp);
		buttonUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty slot has no layer to move.
				if(tutorial==0&&currentLayer-1<layers.size()){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
					if(myDefault!=null)
						myDefault.sendEvent("ui_action", "button_press", "reOrderLayerUp",0L);
					currentMenu = 1;
					buttonDown.setImageResource(R.drawable.tab_layer_down);
					buttonUp.setImageResource(R.drawable.tab_layer_up);
					// Case 1 is already at the top and only updates the arrow. Case 2 swaps into
					// slot 1 and then has no slot above it.
					switch (currentLayer) {

					case 1:
						buttonUp.setImageResource(R.drawable.tab_up_inactive);
						break;
					case 2:
						switchLayer(layerButton2, layerButton1, true);
						buttonUp.setImageResource(R.drawable.tab_up_inactive);
						break;
					case 3:
						switchLayer(layerButton3, layerButton2, true);
						break;
					case 4:
						switchLayer(layerButton4, layerButton3, true);
						break;
					case 5:
						switchLayer(layerButton5, layerButton4, true);
						break;
					case 6:
						switchLayer(layerButton6, layerButton5, true);
						break;
					case 7:
						switchLayer(layerButton7, layerButton6, true);
						break;
					case 8:
						switchLayer(layerButton8, layerButton7, true);
						break;
					}
				}
				nokatView.invalidate();

			}
		});

		// Moves the selected layer one slot down, if a committed layer exists below it, and
		// follows it with the selection.
		buttonDown = (ImageView) findViewById(R.id.buttonDown);
		buttonDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tutorial==0){
					if(UIAplication.mPrefs.getBoolean("sound_"+getPackageName(), true))
						UIAplication.snd.play(UIAplication.button);
					if(myDefault!=null)
						myDefault.sendEvent("ui_action", "button_press", "reOrderLayerDown",0L);
					currentMenu = 1;
					int pom = currentLayer - 1;
					buttonDown.setImageResource(R.drawable.tab_layer_down);
					buttonUp.setImageResource(R.drawable.tab_layer_up);

					// Example with 3 layers and currentLayer 2: pom is 1, and 2 < 3, so it swaps
					// with button 3. clickOnNext then selects slot 3. The check below sees 3 - 2 =
					// 1 and marks Down inactive.
					if ((pom+1)< layers.size()) {

						switch (currentLayer) {
						case 1:
							switchLayer(layerButton2, layerButton1, false);
							break;
						case 2:
							switchLayer(layerButton3, layerButton2, false);
							break;
						case 3:
							switchLayer(layerButton4, layerButton3, false);
							break;
						case 4:
							switchLayer(layerButton5, layerButton4, false);
							break;
						case 5:
							switchLayer(layerButton6, layerButton5, false);
							break;
						case 6:
							switchLayer(layerButton7, layerButton6, false);
							break;
						case 7:
							switchLayer(layerButton8, layerButton7, false);
							buttonDown.setImageResource(R.drawable.tab_down_inactive);
							break;
						case 8:
							buttonDown
									.setImageResource(R.drawable.tab_down_inactive);
							break;
						}
						nokatView.invalidate();
					}
					// Uses pom from before the swap. The difference is 1 when the layer just moved
					// into the last slot, or when it was already one above the end.
					if(layers.size()-(pom+1)==1){
						buttonDown.setImageResource(R.drawable.tab_down_inactive);
						buttonUp.setImageResource(R.drawable.tab_layer_up);
					}
				}
			

			}
		});
		
		// Button 1 starts with the natural thumbnail. currentLayer is still 1 here, and a loaded
		// design redraws it.
		setImageForLayersButton(layer0);
		itemsContent = (LinearLayout) findViewById(R.id.itemsContent);

		// Initial paging for the pattern grid of group 0.
		start = 0;
		size = MainActivity.pp.groups.get(currentPrintGroup).prints.size(); // broj stavki u listi
		shift = 20;


		// An existing finger entry is loaded. Otherwise five empty Finger entries are appended to
		// the shared design, so the fingers list grows by five.
		if(currentFinger<HandEditorActivity.cd.cuurentDesign.fingers.size()){

			napuniLayereIzGotovogDizajna();
		}else{
			HandEditorActivity.cd.cuurentDesign.fingers.add(new Finger());
			HandEditorActivity.cd.cuurentDesign.fingers.add(new Finger());
			HandEditorActivity.cd.cuurentDesign.fingers.add(new Finger());
			HandEditorActivity.cd.cuurentDesign.fingers.add(new Finger());
			HandEditorActivity.cd.cuurentDesign.fingers.add(new Finger());
		}
		// For a new finger, currentLayer is still 1, so button 1 is highlighted and button 2
		// revealed here.
		if(currentLayer==1){
			setMarginForLayersButton(layerButton1);
			setVisibilityForLayerButton();
		}
		if(prevButton==null)
			prevButton=layerButton1;

		nokat = (LinearLayout) findViewById(R.id.nokat);
		// The view is as tall as the finger plus one nail height, because onDraw draws the finger
		// below a strip reserved for the nail.
		nokatView = new NokatView(this);
		nokatView.setLayoutParams(new ViewGroup.LayoutParams(finger
				.getWidth(), finger.getHeight()+nailShape.getHeight()));
		nokat.addView(nokatView);

	}

	/**
	 * Composes the full nail: all layers stacked bottom to top on the natural base, clipped to the
	 * nail shape, then the chosen top coat and the sticker on top. It allocates new bitmaps on
	 * each call, and onDraw calls it on every redraw.
	 */
	Bitmap drawShape() {
		Bitmap pomBM = Bitmap.createBitmap(nailShape.getWidth(), nailShape.getHeight(),Config.ARGB_8888);
		 Canvas c =  new Canvas(pomBM);
		 Paint p = new Paint();
		 p.setAntiAlias(true);
		 p.setFilterBitmap(true);
		 p.setDither(false);
		 Matrix matrix = new Matrix();
		Layer nLayer = null;
		// Layer 0 goes onto the natural base, and each later layer goes onto the running
		// composite, so later entries cover earlier ones.
		for (int i = 0; i < layers.size(); i++) {
			if (i == 0) {
				nLayer = connectNLayer(layer0, layers.get(i));
			} else {
				nLayer = connectNLayer(nLayer, layers.get(i));
			}
		}
		// With no layers, the natural base alone is clipped to the nail shape.
		if (nLayer != null) {
			c.drawBitmap(nailShape,matrix, p);
			p.setXfermode(srcIn);
			c.drawBitmap(nLayer.bm,matrix,p);
		} else{

			c.drawBitmap(nailShape,matrix, p);
			p.setXfermode(srcIn);
			c.drawBitmap(layer0.bm,matrix,p);

		}
		p.setXfermode(srcOver);
		c.drawBitmap(topCoat,matrix,p);
		p.setXfermode(srcOver);
		c.drawBitmap(sticker,matrix,p);
		return (pomBM);
	}

	// Loads the next page of items when the list is scrolled to its bottom
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Pages the item grid. When the last row's bottom equals the visible bottom edge and more
		// items remain, the next shift items are appended. Top coats (menu 3) have no paging.
		LinearLayout view = (LinearLayout) itemsContent.getChildAt(itemsContent.getChildCount()- 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
		// Example with 45 colors: reaching the bottom after 0-19 loads 20-39, then 40-44. end then
		// equals size and paging stops.
		if (diff == 0&&end!=size) {
			start+=shift;
			if (currentMenu == 0) {
				drawShapeItems();
			}
			else if (currentMenu == 1) {
				drawColorItems();
			}
			else if (currentMenu == 2) {
				drawStickerItems();
			}
		}

	}

	/**
	 * Saves this finger back into the shared design, frees every bitmap it owns, and returns the
	 * current tutorial step to the caller.
	 */
	@Override
	public void onBackPressed() {
		// Clearing the flag keeps onPause from stopping the music when leaving through Back.
		isPause=false;
		HandEditorActivity.cd.cuurentDesign.shape=String.valueOf(currentShapeId);
		HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).layerCount=String.valueOf(layers.size());
		// The design keeps this same list. napuniLayereIzGotovogDizajna calls makeLayer on each
		// layer when it is reloaded, since the loop below recycles their bitmaps.
		HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).layers=layers;
		HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).stickerGroupIndex=String.valueOf(currentStickerGroup);
		HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).stickerIndex=String.valueOf(currentSticker);
		HandEditorActivity.cd.cuurentDesign.fingers.get(currentFinger).topCoatIndex=String.valueOf(currentTopCoat);
		
		// Recycled here because the activity is finishing. NokatView's onDraw checks isFinishing
		// so it does not draw these freed bitmaps.
		if(nailShape!=null) {
			nailShape.recycle();
			nailShape=null;
		}
		if(finger!=null) {
			finger.recycle();
			finger=null;
		}
		if(polish!=null) {
			polish.recycle();
			polish=null;
		}
		if(sticker!=null) {
			sticker.recycle();
			sticker=null;
		}
		if(topCoat!=null) {
			topCoat.recycle();
			topCoat=null;
		}
		if(topCoatDefault!=null) {
			topCoatDefault.recycle();
			topCoatDefault=null;
		}

		for (int i = 0; i < layers.size(); i++) {
			if(layers.get(i).bm!=null) {
				layers.get(i).bm.recycle();
				layers.get(i).bm=null;
			}
		}
		if(bg!=null) {
			bg.recycle();
			bg=null;
		}
		// The caller gets the tutorial step so the tutorial can continue on the next screen.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("tutorial",tutorial);
		setResult(RESULT_OK,resultIntent);
		this.finish();
		overridePendingTransition(R.anim.slide2, R.anim.slide);
	}


	/**
	 * Tutorial step 4 hint: highlights pattern item 1 (id 200001) and places the pointer 150
	 * scaled units left of it, with the message at the top.
	 */
	public void drawTutorial1(){
		tutorialDesT.setText(getString(R.string.tut5));
		ImageView patternI=(ImageView)findViewById(200001);
		patternI.setBackgroundColor(Color.parseColor("#44000000"));
		int[] lok = new int[2];
		patternI.getLocationOnScreen(lok);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The pointer's top margin is the item's screen y. The layout is in screen coordinates, so
		// the margins line up only as far as tutI's parent starts at the screen origin.
		params.setMargins(lok[0]-(int)((150* scale + 0.5f)), lok[1], 0, 0);
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimation);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		params2.setMargins(0, 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 5 hint: points up at layer button 2 from 50 scaled units below it, with the message
	 * moved to the bottom.
	 */
	public void drawTutorial2(){
		tutorialDesT.setText(getString(R.string.tut6));
		int[] lok = new int[2];
		layerButton2.getLocationOnScreen(lok);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(0, lok[1] + (int)(50* scale + 0.5f), 0,0);
		tutI.setLayoutParams(params);
		tutI.setImageResource(R.drawable.pointer_up);
		tutI.startAnimation(nextAnimationUp);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		tutorTextR.setBackgroundResource(R.drawable.tutorialmessagelayers);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params2.setMargins((int)(20* scale + 0.5f), 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 6 hint: forces the color to the fifth group's second color and redraws print group 0
	 * from the start, so the preview matches the tutorial. It then highlights pattern item 4.
	 */
	public void drawTutorial3(){
		tutorialDesT.setText(getString(R.string.tut7));
		currentColorGroup=4;
		currentColorIndex=1;
        currentColor=R.drawable.coloryellow1;
		menuContent.setVisibility(View.GONE);
		currentPrintGroup=0;
		start=0;
		size = MainActivity.pp.groups.get(currentPrintGroup).prints.size();
		itemsContent.removeAllViews();
		drawShapeItems();
		ImageView patternI2=(ImageView)findViewById(200004);
		patternI2.setBackgroundColor(Color.parseColor("#44000000"));
		int[] lok = new int[2];
		patternI2.getLocationOnScreen(lok);
		// The scroll happens after the item's location is read, so the pointer uses the pre-scroll
		// position vertically centered instead of lok[1].
		scrollView.scrollTo(0, (int) (120 * scale + 0.5f));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(lok[0]-(int)((150* scale + 0.5f)), 0,0, 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimation);
		tutI.setImageResource(R.drawable.pointer);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		params2.setMargins((int)(40* scale + 0.5f), 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutorTextR.setBackgroundResource(R.drawable.tutorialmessageright);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 7 hint: points down at the paint tab from 140 scaled units above it.
	 */
	public void drawTutorial4(){
		tutorialDesT.setText(getString(R.string.tut8));
		int[] lok = new int[2];
		buttonPaint.getLocationOnScreen(lok);
		scrollView.scrollTo(0, (int) (120 * scale + 0.5f));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(lok[0]-(int)((20* scale + 0.5f)), lok[1]-(int)((140* scale + 0.5f)), 0, 0);
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimationUp);
		tutI.setImageResource(R.drawable.pointer_down);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		params2.setMargins((int)(40* scale + 0.5f), 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutorTextR.setBackgroundResource(R.drawable.tutorialmessageright);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 8 hint: scrolls the color grid and highlights color item 4 (id 300004).
	 */
	public void drawTutorial5(){
		scrollView.scrollTo(0, (int) (80 * scale + 0.5f));
		tutorialDesT.setText(getString(R.string.tut9));
		ImageView patternI2=(ImageView)findViewById(300004);
		patternI2.setBackgroundColor(Color.parseColor("#44000000"));
		int[] lok = new int[2];
		patternI2.getLocationOnScreen(lok);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(lok[0]-(int)((150* scale + 0.5f)), 0, 0,0);
		params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimation);
		tutI.setImageResource(R.drawable.pointer);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		params2.setMargins((int)(40* scale + 0.5f), 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutorTextR.setBackgroundResource(R.drawable.tutorialmessageright);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 9 message only. The pointer animation is cleared and the pointer hidden.
	 */
	public void drawTutorial6(){
		tutI.clearAnimation();
		tutI.setVisibility(View.GONE);
		tutorialDesT.setText(getString(R.string.tut10));
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		params2.setMargins((int)(40* scale + 0.5f), 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutorTextR.setBackgroundResource(R.drawable.tutorialmessageright);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 10 setup: jumps straight to the color grid with the pattern reset to fill000, then
	 * points at the group dropdown.
	 */
	public void drawTutorial7(){
		currentMenu=1;
		currentPrintGroup=0;
		currentPatternID="fill000";
        menuItem.removeAllViews();
        start = 0;
		size = MainActivity.cp.groups.get(currentColorGroup).colors.size(); // broj stavki u listi
		shift = 20;
        drawColorMenu();
        itemsContent.removeAllViews();
        drawColorItems();
        scrollView.scrollTo(0, 0);
		buttonPaint.setImageResource(R.drawable.tab_pattern);
		menuSelectedText.setText(getResources().getString(getResources().getIdentifier(MainActivity.cp.groups.get(currentColorGroup).name.replace(" ", ""), "string",getPackageName())));
		tutorialDesT.setText(getString(R.string.tut12));
		LinearLayout patternI=(LinearLayout)findViewById(R.id.menu);
		int[] lok = new int[2];
		patternI.getLocationOnScreen(lok);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(lok[0]-(int)((150* scale + 0.5f)),lok[1], 0, 0);
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimation);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		params2.setMargins((int)(20* scale + 0.5f), 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 11 hint: highlights the third color group entry (id 500002) in the open dropdown.
	 */
	public void drawTutorial8(){
		tutorialDesT.setText(getString(R.string.tut13));
		AutoResizeTextView patternI=(AutoResizeTextView)findViewById(500002);
		patternI.setBackgroundColor(Color.parseColor("#44000000"));
		int[] lok = new int[2];
		patternI.getLocationOnScreen(lok);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(lok[0]-(int)((150* scale + 0.5f)), lok[1]-(int)((20* scale + 0.5f)), 0,0);
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimation);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params2.setMargins(0, 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
		/**
		 * Step 12 hint: highlights color item 1 (id 300001) in the group just opened.
		 */
		public void drawTutorial9(){
			tutorialDesT.setText(getString(R.string.tut14));
			ImageView patternI2=(ImageView)findViewById(300001);
			patternI2.setBackgroundColor(Color.parseColor("#44000000"));
			int[] lok = new int[2];
			patternI2.getLocationOnScreen(lok);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.setMargins(lok[0]-(int)((50* scale + 0.5f)), (int)((60* scale + 0.5f)), 0,0);
			tutI.setLayoutParams(params);
			tutI.startAnimation(nextAnimation);
			tutI.setImageResource(R.drawable.pointer);
			RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
					(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params2.setMargins(0, 0, 0, 0);
			tutorTextR.setLayoutParams(params2);
			tutorTextR.setBackgroundResource(R.drawable.tutorialmessageright);
			tutI.setVisibility(View.VISIBLE);
			tutorTextR.setVisibility(View.VISIBLE);
		}	
	/**
	 * Step 13 hint: points at the paint tab again, as in drawTutorial4.
	 */
	public void drawTutorial10(){
		tutorialDesT.setText(getString(R.string.tut15));
		int[] lok = new int[2];
		buttonPaint.getLocationOnScreen(lok);
		scrollView.scrollTo(0, (int) (120 * scale + 0.5f));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(lok[0]-(int)((20* scale + 0.5f)), lok[1]-(int)((140* scale + 0.5f)), 0, 0);
		tutI.setLayoutParams(params);
		tutI.startAnimation(nextAnimationUp);
		tutI.setImageResource(R.drawable.pointer_down);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		params2.setMargins(0, 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutorTextR.setBackgroundResource(R.drawable.tutorialmessageright);
		tutI.setVisibility(View.VISIBLE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	/**
	 * Step 14 shows the finish overlay. Tapping it sets the tutorial step to 0, which lifts every
	 * tutorial gate in this class, and hides the overlay and message.
	 */
	public void drawTutorial11(){
		final RelativeLayout finishTutR =(RelativeLayout)findViewById(R.id.finishTutR);
		finishTutR.setVisibility(View.VISIBLE);
		finishTutR.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				tutorial = 0;
				finishTutR.setVisibility(View.GONE);
				tutorTextR.setVisibility(View.GONE);
			}
		});
		tutorialDesT.setText(getString(R.string.tut16));
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(
				(int)(297* scale + 0.5f),(int)(107.5* scale + 0.5f));
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params2.setMargins(0, 0, 0, 0);
		tutorTextR.setLayoutParams(params2);
		tutorTextR.setBackgroundResource(R.drawable.tutorialmessageright);
		tutI.clearAnimation();
		tutI.setVisibility(View.GONE);
		tutorTextR.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Stops the shared music when leaving for any reason except Back, which clears isPause first.
	 */
	@Override
	protected void onPause() {
		if(isPause) {
			UIAplication.mediaPlayer.stop();
		}
		
		super.onPause();
	}

	/**
	 * Re-arms isPause. If music is enabled but not playing, the shared player is released and
	 * recreated looping from R.raw.music.
	 */
	@Override
	protected void onResume() {
		isPause=true;
		if(!UIAplication.mediaPlayer.isPlaying()&&UIAplication.mPrefs.getBoolean("music_"+getPackageName(), true)) {
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer= MediaPlayer.create(getApplicationContext(),
					R.raw.music);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100,100);
			UIAplication.mediaPlayer.start();
			}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start tracking
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop tracking
		EasyTracker.getInstance().activityStop(this);
	}

	public void onPurchaseUpdates(String sku) {
	}

	public void onPurchase(String sku) {
	}

	/**
	 * Returning from another screen rebuilds the current grid from the saved paging start, so item
	 * states are redrawn. The top coat grid is left as is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentMenu == 1) {
			itemsContent.removeAllViews();
			drawColorItems();
		} else if (currentMenu == 0) {
			itemsContent.removeAllViews();
			drawShapeItems();
		} else if (currentMenu == 2) {
			itemsContent.removeAllViews();
			drawStickerItems();
		}
	}

	// Draws the finger with the composed nail on top of it
	private class NokatView extends ImageView {
		public NokatView(Context context) {
			super(context);
		}

		/**
		 * Draws the finger shifted down by one nail height, then the composed nail offset right
		 * and up so it sits on the fingertip. All of it goes into an offscreen layer that is
		 * composited on restore.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			// After onBackPressed recycles the bitmaps the activity is finishing, so drawing is
			// skipped to avoid using freed bitmaps.
			if(!isFinishing()){
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(false);
			int x = 0;
            int y = 0;
			canvas.translate(x, y);
			// The saved layer covers the finger plus the nail strip above it, matching the view
			// size set in onCreate.
			int sc=canvas.saveLayer(0, 0, finger.getWidth() + x,
					finger.getHeight() + y+nailShape.getHeight(), paint,
					Canvas.MATRIX_SAVE_FLAG
							| Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			Matrix matrix = new Matrix();
			matrix.postTranslate(0,nailShape.getHeight());
			canvas.drawBitmap(finger,matrix, paint);
			paint.setXfermode(null);
            // Offsets are applied after the finger's downward shift. At scale 2 the nail is drawn
            // at x = 23.5 and y = nail height minus 158.5. The float cast keeps the half pixel.
            matrix.postTranslate((float)(11.5* scale + 0.5f),-(79 * scale + 0.5f));
			canvas.drawBitmap(drawShape(),matrix, paint);
			canvas.restoreToCount(sc);
			}
		}
	}
}

/*
 * Builds one composite bitmap for a layer from drawable resources and stores it in bm. makeLayer
 * chooses the steps: if shater is non-zero, the color image is clipped to the shater shape and
 * then to the drawable named by patternID; if not, and magnet is non-zero, the magnet image is
 * painted over the color image and then clipped to the pattern; otherwise the color image is
 * clipped straight to the pattern. Every mask overload does the same thing: draw the shape into a
 * new ARGB_8888 bitmap of the shape's size, then draw the color image on top with SRC_IN or
 * SRC_OVER. context must be set before makeLayer runs, because each overload reads resources
 * through it.
 */
package com.norbevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

public class Layer {
	/**
	 * Output of makeLayer; stays null until makeLayer has run.
	 */
	public Bitmap bm;
	public int color;
	/**
	 * Drawable resource id used as the first mask; 0 means no such mask.
	 */
	public int shater;
	/**
	 * Drawable resource id painted over the color image; used only when shater is 0.
	 */
	public int magnet;
	public int patternGroup = 0;
	/**
	 * Drawable name looked up at runtime, not a resource id.
	 */
	public String patternID = "fillempty";
	public int colorGroup = 0;
	public int colorMask = 0xFFFFFFFF;
	public int colorIndex = 0;
	public int magnetIndex = -1;
	public Context context;
	
	/**
	 * Leaves context null, so makeLayer throws NullPointerException unless context is assigned
	 * first.
	 */
	public Layer() {
		color = 0;
		shater = 0;
		magnet = 0;
		patternGroup = 0;
		patternID = "fillempty";
		colorGroup = 0;
		colorMask = 0xFFFFFFFF;
		colorIndex = 0;
		magnetIndex = -1;
	}
	
	public Layer(Context c) {
		context = c;
		color = 0;
		shater = 0;
		magnet = 0;
		patternGroup = 0;
		patternID = "fillempty";
		colorGroup = 0;
		colorMask = 0xFFFFFFFF;
		colorIndex = 0;
		magnetIndex = -1;
	}

	/**
	 * shater is checked before magnet, so when both are set the magnet is ignored.
	 */
	public void makeLayer() {
		if (shater != 0) {
			Bitmap col = mask(this.color, this.shater,0);
			bm = mask(col, patternID,0); 
		} else {
			if (magnet != 0) {
				// Here color is passed as the shape and magnet as the image drawn on it, so the
				// result takes the color bitmap's size and the magnet is painted over it.
				Bitmap col = mask(magnet, this.color,1);
				bm = mask(col, this.patternID,0);
			} else {
				bm = mask(this.color, this.patternID,0);
			}
		}	
	}

	/**
	 * Type 0 (SRC_IN) keeps resCol pixels only where the shape is opaque, scaled by the shape's
	 * alpha; any other type paints resCol over the shape. The result has the shape's size, so any
	 * part of resCol outside that area is cut off.
	 */
	Bitmap mask(int resCol, int resS,int type){
		Xfermode mode;
		if (type == 0) {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		} else {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		}
		Bitmap col = BitmapFactory.decodeResource(context.getResources(),resCol);
		// decodeResource returns null if the image cannot be decoded, and the next line would then
		// throw.
		Bitmap s = BitmapFactory.decodeResource(context.getResources(),resS);
		Bitmap bm = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		// The shape must be drawn first with a plain paint so that SRC_IN has destination alpha to
		// clip against.
		c.drawBitmap(s, 0, 0, p);
		p.setXfermode(mode);
		c.drawBitmap(col, 0, 0, p);
		return bm;
	}


	Bitmap mask(int resCol,String resS,int type){
		Xfermode mode;
		if (type == 0) {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		} else {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		}
		Bitmap col = BitmapFactory.decodeResource(context.getResources(),resCol);
		// resS is a drawable name without extension, resolved in this app's own package.
		Bitmap s = BitmapFactory.decodeResource(context.getResources(),context.getResources().getIdentifier(resS, "drawable", context.getPackageName()));
		Bitmap bm = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		c.drawBitmap(s, 0, 0, p);
		p.setXfermode(mode);
		c.drawBitmap(col, 0, 0, p);


		return bm;
	}

	/**
	 * Takes a bitmap that has already been composited, which lets makeLayer chain a second masking
	 * step.
	 */
	Bitmap mask(Bitmap resCol,int resS,int type){
		Xfermode mode;
		if (type == 0) {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		} else {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		}
		Bitmap s = BitmapFactory.decodeResource(context.getResources(),resS);
		Bitmap bm = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		c.drawBitmap(s, 0, 0, p);
		p.setXfermode(mode);
		c.drawBitmap(resCol, 0, 0, p);


		return bm;
	}

	Bitmap mask(Bitmap resCol,String resS,int type){
		Xfermode mode;
		if (type == 0) {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		} else {
			mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		}
		Bitmap s = BitmapFactory.decodeResource(context.getResources(),context.getResources().getIdentifier(resS, "drawable", context.getPackageName()));
		Bitmap bm = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		c.drawBitmap(s, 0, 0, p);
		p.setXfermode(mode);
		c.drawBitmap(resCol, 0, 0, p);


		return bm;
	}
}

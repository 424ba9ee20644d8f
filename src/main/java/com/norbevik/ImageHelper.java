package com.norbevik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class ImageHelper {

	/**
	 * Scales source to cover width x height, keeping its proportions, and crops what overflows
	 * equally on both sides.
	 */
	public Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
		float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
		float scaledWidth = scale * source.getWidth();
		float scaledHeight = scale * source.getHeight();
		float left = (width - scaledWidth) / 2;
		float top = (height - scaledHeight) / 2;

		Bitmap dest = Bitmap.createBitmap(width, height, source.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
		return dest;
	}
}

/*
 * After each layout, tries text sizes downward in one-pixel steps from the last size given to
 * setTextSize. It stops at the first size where every word fits the width and the wrapped text
 * fits the height, or at a 6sp floor.
 */
package com.norbevik;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size last set down to a floor, until it fits its
 * bounds.
 */
public class AutoResizeTextView extends TextView {

	static final float MIN_TEXT_SIZE = 6;
	float maxTextSize;

	public AutoResizeTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Records the size in pixels as the new ceiling, whatever unit it came in; resizeText
		// calls super.setTextSize, so shrinking never moves this ceiling.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
				bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
	}

	void resizeText(int width, int height) {
		CharSequence text = getText();
		// Skips sizing before the view has bounds and for empty text.
		if (width <= 0 || height <= 0 || text.length() == 0) return;
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE, getResources().getDisplayMetrics());
		// Example: a 30.5px ceiling where 6sp is 12px tries 30.5, 29.5 and so on; if nothing fits,
		// 12.5 fails and the loop ends at 11.5, just under the floor.
		while (size > minSize && !fits(text, paint, size, width, height)) {
			size -= 1;
		}
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		for (String word : text.toString().split("\\s+")) {
			// A word wider than the line rejects this size before the wrapped height is measured.
			if (paint.measureText(word) > width) return false;
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true);
		return layout.getHeight() <= height;
	}
}

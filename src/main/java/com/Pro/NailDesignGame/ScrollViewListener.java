/*
 * Callback that receives a scroll view's new and previous scroll coordinates.
 */
package com.Pro.NailDesignGame;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}

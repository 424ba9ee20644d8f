// Stand-in for Google Analytics v2's GoogleAnalytics: no registry here serves that library. It
// hands out the one logging Tracker; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker getDefaultTracker() {
		return EasyTracker.getTracker();
	}
}

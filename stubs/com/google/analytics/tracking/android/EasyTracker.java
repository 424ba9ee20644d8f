// Stand-in for Google Analytics v2's EasyTracker: no registry here serves that library. It keeps
// the calls the app makes and writes them to the log; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static EasyTracker instance;
	private static Tracker tracker;

	public static EasyTracker getInstance() {
		if (instance == null) instance = new EasyTracker();
		return instance;
	}

	public static Tracker getTracker() {
		if (tracker == null) tracker = new Tracker();
		return tracker;
	}

	public void setContext(Context context) {
		GoogleAnalytics.getInstance(context);
	}

	public void activityStart(Activity activity) {
		Log.i(Tracker.TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(Tracker.TAG, "activityStop " + activity.getClass().getSimpleName());
	}
}

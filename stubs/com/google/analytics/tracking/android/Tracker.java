// Stand-in for Google Analytics v2's Tracker: no registry here serves that library. Each call is
// written to the log; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	static final String TAG = "Analytics";

	public void setCampaign(String campaign) {
		Log.i(TAG, "campaign " + campaign);
	}

	public void setReferrer(String referrer) {
		Log.i(TAG, "referrer " + referrer);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}

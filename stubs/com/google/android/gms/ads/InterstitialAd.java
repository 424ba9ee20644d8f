// Stand-in for Google Mobile Ads' InterstitialAd: no registry here serves that library, and an ad
// service is not rebuilt. No ad is fetched or drawn: show() of a loaded ad counts as shown and
// closed at once, so the listener's onAdClosed runs; before loadAd, show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.i("Ads", "interstitial " + adUnitId + " shown and closed");
		if (adListener != null) adListener.onAdClosed();
	}
}

// Stand-in for Google Mobile Ads' AdListener: no registry here serves that library, and an ad
// service is not rebuilt. The app overrides onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}

/* Stand-in for AdMob's InterstitialAd (no ad service here): loads a blank ad; show opens and closes it. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	String adUnitId;
	AdListener listener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows a loaded ad: it opens, then closes, and none is left loaded.
	 */
	public void show() {
		if (!loaded) return;
		loaded = false;
		if (listener != null) {
			// Closes at once; AdMob closes only when the user dismisses the ad.
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}

package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for a full-screen ad. There is no ad network here: a loaded ad is ready at once and
 * showing it displays nothing.
 */
public class InterstitialAd {
	String adUnitId;
	AdRequest request;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public boolean isLoaded() {
		return request != null;
	}

	public void show() {
		request = null;
	}
}

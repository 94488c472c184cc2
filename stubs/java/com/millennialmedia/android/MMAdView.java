/*
 * Stand-in for the ad service's banner and full-screen ad view. It is a plain, empty View: it
 * requests no ad and shows none; a request is only logged.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	private final String adType;

	/**
	 * apid, refreshInterval and metaValues are ignored, whereas the ad library uses them to fetch
	 * ads.
	 */
	public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaValues) {
		super(context);
		this.adType = adType;
		callForAd();
	}

	public MMAdView(Activity context, String apid, String adType, boolean testMode, Hashtable<String, String> metaValues) {
		super(context);
		this.adType = adType;
	}

	public void callForAd() {
		Log.i("MMAdView", "ad requested: " + adType);
	}
}

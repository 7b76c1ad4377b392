/*
 * Stand-in for the ad service's banner view, which cannot be had here: an empty view that writes
 * each ad request to the Android log.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "ad requested");
	}
}

/*
 * Stand-in for OpenFeint's dashboard screen (the service cannot be had here): opening it is
 * written to the Android log.
 */
package com.openfeint.api.ui;

import android.util.Log;

public final class Dashboard {
	private Dashboard() {
	}

	public static void open() {
		Log.i("OpenFeint", "dashboard opened");
	}
}

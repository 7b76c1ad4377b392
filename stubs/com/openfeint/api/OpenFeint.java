/*
 * Stand-in for the OpenFeint sign-in, leaderboard and achievement service, which cannot be had
 * here. It keeps a logged-in flag and writes what it is asked to do to the Android log.
 */
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

public final class OpenFeint {
	static final String TAG = "OpenFeint";
	private static boolean loggedIn = false;

	private OpenFeint() {
	}

	/** Sets up the service for the given game; the user stays logged out. */
	public static void initializeWithoutLoggingIn(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		loggedIn = false;
		Log.i(TAG, "initialized for " + settings.name + ", not logged in");
	}

	public static void login() {
		loggedIn = true;
		Log.i(TAG, "user logged in");
	}

	public static boolean isUserLoggedIn() {
		return loggedIn;
	}
}

/*
 * Stand-in for an OpenFeint achievement (the service cannot be had here): what is asked of it is
 * written to the Android log, and an unlock is posted as a notification.
 */
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.Notification;

public final class Achievement {
	private final String id;

	public Achievement(String id) {
		this.id = id;
	}

	/** The callback, which the game always leaves null, is not called. */
	public void unlock(Object callback) {
		Log.i("OpenFeint", "achievement " + id + " unlocked");
		new Notification(Notification.Category.Achievement, "achievement " + id + " unlocked").post();
	}

	/** The callback, which the game always leaves null, is not called. */
	public void load(Object callback) {
		Log.i("OpenFeint", "achievement " + id + " loaded");
	}
}

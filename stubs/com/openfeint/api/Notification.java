/*
 * Stand-in for OpenFeint's in-game notifications (the service cannot be had here). The stand-in
 * posts one for each score submitted and achievement unlocked; the delegate decides whether it is
 * shown, and a shown one is written to the Android log.
 */
package com.openfeint.api;

import android.util.Log;

public final class Notification {
	public enum Category {
		Achievement, HighScore, Leaderboard
	}

	/** Decides which notifications are shown. */
	public static abstract class Delegate {
		public abstract boolean canShowNotification(Notification notification);
	}

	private static Delegate delegate;
	private final Category category;
	private final String text;

	public Notification(Category category, String text) {
		this.category = category;
		this.text = text;
	}

	public static void setDelegate(Delegate delegate) {
		Notification.delegate = delegate;
	}

	public Category getCategory() {
		return category;
	}

	/** Shows this notification unless the delegate holds it back. */
	public void post() {
		if (delegate == null || delegate.canShowNotification(this)) {
			Log.i(OpenFeint.TAG, "notification: " + text);
		}
	}
}

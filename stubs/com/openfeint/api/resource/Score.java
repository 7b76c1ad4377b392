/*
 * Stand-in for an OpenFeint score (the service cannot be had here): a submission is written to
 * the Android log and posted as a notification.
 */
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.Notification;

public final class Score {
	private final long score;

	public Score(long score) {
		this.score = score;
	}

	/** The callback, which the game always leaves null, is not called. */
	public void submitTo(Leaderboard leaderboard, Object callback) {
		Log.i("OpenFeint", "score " + score + " submitted to leaderboard " + leaderboard.id);
		new Notification(Notification.Category.HighScore, "new score " + score).post();
	}
}

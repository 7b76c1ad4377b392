package aurora.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one piece of music from a raw resource. One mute flag holds for every player: start()
 * and applyMute() play the music, or pause it while music is muted.
 */
public final class MusicPlayer {
	/**
	 * Static, so muting applies to every player.
	 */
	private static boolean muted;
	/** Set when the mute flag changes, until a caller takes it through isPending. */
	private static boolean pending;
	private MediaPlayer player;
	private boolean stopped = false;
	/** Whether the owner wants this music to be on. */
	public boolean active = false;
	public boolean looping = false;

	public MusicPlayer(Context context, int rawId) {
		// MediaPlayer.create returns a player that is already prepared, so start() can be called
		// on it without prepare().
		player = MediaPlayer.create(context, rawId);
	}

	public static void setMuted(boolean muted) {
		MusicPlayer.muted = muted;
		// Set on every call, even when the value does not change, so the next isPending() returns
		// true in either case.
		pending = true;
	}

	/**
	 * True once after each change of the mute flag, so that the running music can apply it.
	 */
	public static boolean isPending() {
		// Read and clear in one call: of two callers checking after one change, only the first
		// sees true.
		boolean wasPending = pending;
		pending = false;
		return wasPending;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		player.setLooping(looping);
	}

	/**
	 * Rewinds the music to its start, paused; from then on isStopped is true.
	 */
	public void stop() {
		pause();
		// Pausing first means the rewound music waits at position 0 until the next start().
		player.seekTo(0);
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void start() {
		applyMute();
	}

	/**
	 * Plays the music, or pauses it while music is muted.
	 */
	public void applyMute() {
		if (muted) {
			pause();
		} else if (!player.isPlaying()) {
			player.start();
		}
	}

	public void pause() {
		// pause() is only called on a player that is playing.
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void release() {
		player.release();
	}
}

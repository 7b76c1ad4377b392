/*
 * Stand-in for the tween engine's TweenManager (aurelienribon.tweenengine), written from its
 * callers in this project.
 */
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tweens and moves them on in time; finished tweens stay until clear(), so that their
 * holders can go on asking whether they are finished.
 */
public final class TweenManager {
	private final ArrayList<Tween> tweens = new ArrayList<Tween>();

	public final synchronized TweenManager add(Tween tween) {
		tweens.add(tween);
		return this;
	}

	/** Drops every tween, returning pooled ones to the pool. */
	public final synchronized void clear() {
		for (Tween tween : tweens) {
			tween.free();
		}
		tweens.clear();
	}

	/** Moves the tweens on to the system clock's time. */
	public final void update() {
		update(System.currentTimeMillis());
	}

	/** Moves the tweens on to the given time in milliseconds. */
	public final synchronized void update(long now) {
		for (int i = 0; i < tweens.size(); i++) {
			tweens.get(i).update(now);
		}
	}

	/** A copy of the tweens held. */
	public final synchronized List<Tween> getTweens() {
		return new ArrayList<Tween>(tweens);
	}

	public final synchronized int getTweenCount() {
		return tweens.size();
	}
}

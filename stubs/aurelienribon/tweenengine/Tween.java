/*
 * Stand-in for the tween engine's Tween (aurelienribon.tweenengine), written from its callers in
 * this project: the engine's published versions differ from the API the code calls.
 */
package aurelienribon.tweenengine;

import aurelienribon.tweenengine.utils.Pool;

/**
 * Animates up to three values of a Tweenable to their targets over a duration in milliseconds.
 * Time is the sum of the steps between the updates a TweenManager gives it; the start values are
 * read when the delay has passed and the targets are written exactly at the end. A finished tween
 * stays finished until its manager is cleared.
 */
public final class Tween {
	private static boolean poolEnabled = false;
	private static final Pool pool = new Pool(20) {
		@Override
		protected Object getNew() {
			return new Tween();
		}
	};

	private Tweenable target;
	private int tweenType;
	private int duration;
	private int delay;
	private TweenEquation equation;
	private final float[] startValues = new float[3];
	private final float[] targetValues = new float[3];
	private final float[] currentValues = new float[3];
	private int valueCount;
	private int repeatCount;
	private int repeatDelay;
	private boolean started;
	private boolean began;
	private boolean finished;
	private long lastTime;
	private long elapsed;
	private boolean pooled;

	private Tween() {
	}

	/** Tweens of later calls to to() come from a pool, which TweenManager.clear() refills. */
	public static void setPoolEnabled(boolean enabled) {
		poolEnabled = enabled;
	}

	public static Tween to(Tweenable target, int tweenType, int durationMillis, TweenEquation equation) {
		Tween tween;
		if (poolEnabled) {
			synchronized (pool) {
				tween = (Tween) pool.get();
			}
		} else {
			tween = new Tween();
		}
		tween.pooled = poolEnabled;
		tween.target = target;
		tween.tweenType = tweenType;
		tween.duration = durationMillis;
		tween.equation = equation;
		tween.delay = 0;
		tween.valueCount = 0;
		tween.repeatCount = 0;
		tween.repeatDelay = 0;
		tween.started = false;
		tween.began = false;
		tween.finished = false;
		return tween;
	}

	/** The target values, in the order the Tweenable gives them for this tween type. */
	public Tween target(float... values) {
		valueCount = values.length;
		System.arraycopy(values, 0, targetValues, 0, valueCount);
		return this;
	}

	/** Adds to the time before the tween begins. */
	public Tween delay(int millis) {
		delay += millis;
		return this;
	}

	/** Plays the tween count more times, each after repeatDelay milliseconds. */
	public Tween repeat(int count, int repeatDelay) {
		this.repeatCount = count;
		this.repeatDelay = repeatDelay;
		return this;
	}

	public Tween start() {
		started = true;
		began = false;
		finished = false;
		lastTime = -1;
		elapsed = 0;
		return this;
	}

	final void update(long now) {
		if (!started || finished) {
			return;
		}
		if (lastTime < 0) {
			lastTime = now;
		}
		elapsed += now - lastTime;
		lastTime = now;
		if (elapsed < delay) {
			return;
		}
		if (!began) {
			began = true;
			target.getTweenValues(tweenType, startValues);
		}
		long time = elapsed - delay;
		if (time >= duration) {
			target.onTweenUpdated(tweenType, targetValues);
			if (repeatCount > 0) {
				repeatCount--;
				began = false;
				elapsed = 0;
				delay = repeatDelay;
			} else {
				finished = true;
			}
			return;
		}
		for (int i = 0; i < valueCount; i++) {
			currentValues[i] = equation.compute(time, startValues[i], targetValues[i] - startValues[i], duration);
		}
		target.onTweenUpdated(tweenType, currentValues);
	}

	final void free() {
		if (pooled) {
			target = null;
			synchronized (pool) {
				pool.free(this);
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public Tweenable getTarget() {
		return target;
	}

	public int getDelay() {
		return delay;
	}

	public int getDuration() {
		return duration;
	}
}

/*
 * Stand-in for the tween engine's sine easing (aurelienribon.tweenengine.equations), written from
 * its callers in this project.
 */
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Sine {
	/** Starts slowly and speeds up. */
	public static final TweenEquation IN = new TweenEquation() {
		@Override
		public final float compute(float t, float b, float c, float d) {
			return -c * (float) Math.cos(t / d * (Math.PI / 2)) + c + b;
		}
	};

	/** Starts fast and slows down. */
	public static final TweenEquation OUT = new TweenEquation() {
		@Override
		public final float compute(float t, float b, float c, float d) {
			return c * (float) Math.sin(t / d * (Math.PI / 2)) + b;
		}
	};

	private Sine() {
	}
}

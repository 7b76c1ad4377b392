/*
 * Stand-in for the tween engine's linear easing (aurelienribon.tweenengine.equations), written
 * from its callers in this project.
 */
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Linear {
	public static final TweenEquation INOUT = new TweenEquation() {
		@Override
		public final float compute(float t, float b, float c, float d) {
			return c * t / d + b;
		}
	};

	private Linear() {
	}
}

/*
 * Stand-in for the tween engine's easing equation type (aurelienribon.tweenengine), written from
 * its callers in this project.
 */
package aurelienribon.tweenengine;

/**
 * An easing curve: the value at time t of a change c from b over duration d.
 */
public abstract class TweenEquation {
	public abstract float compute(float t, float b, float c, float d);
}

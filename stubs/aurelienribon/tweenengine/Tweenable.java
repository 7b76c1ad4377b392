/*
 * Stand-in for the tween engine's Tweenable (aurelienribon.tweenengine), written from its callers
 * in this project: the engine's published versions differ from the API the code calls.
 */
package aurelienribon.tweenengine;

/**
 * An object whose values a Tween animates; the tween type tells which values.
 */
public interface Tweenable {
	/** Writes the current values of the given type into returnValues and returns their count. */
	public int getTweenValues(int tweenType, float[] returnValues);

	/** Takes the new values of the given type. */
	public void onTweenUpdated(int tweenType, float[] newValues);
}

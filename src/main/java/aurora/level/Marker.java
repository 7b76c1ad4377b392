/*
 * A point with a visibility flag that starts false.
 */
package aurora.level;

public final class Marker {
	public float x, y;
	public boolean visible = false;
}

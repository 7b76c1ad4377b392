/*
 * A plain width and height pair, with no behaviour.
 */
package aurora.level;

public final class Size {
	public float width, height;
}

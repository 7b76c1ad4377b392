/*
 * A package-private pair of x and y deltas, with no behaviour.
 */
package aurora.level;

public final class Offset {
	float dx, dy;
}

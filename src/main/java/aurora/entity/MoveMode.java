/*
 * Movement styles a Mover switches on; STATIONARY has no case there, so it leaves the point in
 * place.
 */
package aurora.entity;

public enum MoveMode {
	DIRECTIONAL, STATIONARY, ATTACHED
}

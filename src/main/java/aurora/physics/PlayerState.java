/*
 * The states a player can be in; their order fixes each ordinal.
 */
package aurora.physics;

public enum PlayerState {
	FREEROAM, FREEFALL, CLIMBING, HANGING, HITZ, JUMPING, DYING;
}

package aurora.render;

/**
 * Defines the three game states: whether the
 * player is in-LEVEL, GAMEOVER, or in LOADING
 * 
 */
public enum GameState {
	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes ordinal() and any
	 * switch or array that relies on it.
	 */
	LOADING,
	GAME,
	GAMEOVER;
}

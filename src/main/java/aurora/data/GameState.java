package aurora.data;

/**
 * Describes possible state of game world or individual objects
 * 
 */

public enum GameState {
    /** Indicates some object's runtime properties have not yet been initialized */
    INIT,
    /** for active objects */
    RUN,
    /** terminated objects */
    END,
    /** inactive objects */
    WAIT,
    /** suspension of game action */
    PAUSE,
    /** generate new objects */
    GENERATE,
    /**
     * Has no description of its own; its meaning comes from where it is used.
     */
    SLEEPING, 
    /** game cleanup */
    ENDING,
    /** game menu show */
    GAMEOVERMENU
}

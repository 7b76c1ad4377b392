/*
 * Scene phases that select what MenuRenderer draws; INIT and GAME_RETURN draw nothing.
 */
package aurora.menu.render;

public enum SceneState {
    SPLASH,
    MENU,
    HOWTO,
    INIT,
    NEWGAME,
    GAME_RETURN
}

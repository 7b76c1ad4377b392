/*
 * Plays one session from the splash to a finished run and back to the menu, printing the app's log
 * with a marker line at each stage. It asserts nothing: each wait ends when its condition holds or
 * its time runs out, and the next stage follows either way. The run jumps three times and then
 * goes on until game over, when the game screen's labels are printed and its right menu button
 * brings the menu back.
 */
package aurora.menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as a device would, with Robolectric as the host, and prints the app's log:
 * the splash, the menu, Play, one run until it ends, and back to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Sends each log call to standard output as it is made, so the markers and the app's
        // messages interleave in order.
        ShadowLog.stream = System.out;
        Host host = new Host();
        try {
            host.runUntil(() -> host.menuScene() == aurora.menu.render.SceneState.SPLASH, 10000);
            System.out.println("== splash: first logo");
            // Index 1 of the splash logo is the second logo.
            host.runUntil(() -> host.menu().renderer.splashLogo.index == 1, 10000);
            System.out.println("== splash: second logo");
            host.untilMenuStands();
            host.runUntil(() -> host.menuMusic() != null && host.menuMusic().isPlaying(), 5000);
            System.out.println("== menu shown, music playing: " + host.menuMusic().isPlaying());
            host.tap(host.menu().renderer.playButton.get());
            host.runUntil(() -> host.game() != null, 10000);
            System.out.println("== game started");
            // Three jumps, then the run goes on until the player falls.
            for (int jump = 0; jump < 3; jump++) {
                host.run(1000);
                // A touch held 200 ms in the middle of the screen, then let go.
                host.touch(android.view.MotionEvent.ACTION_DOWN, Host.WIDTH / 2, Host.HEIGHT / 2);
                host.run(200);
                host.touch(android.view.MotionEvent.ACTION_UP, Host.WIDTH / 2, Host.HEIGHT / 2);
            }
            // Waits up to a minute for game over and for its menu to be built, so the button below
            // exists.
            host.runUntil(() -> host.gameRenderer().state == aurora.render.GameState.GAMEOVER
                    && host.gameRenderer().menuBuilt, 60000);
            host.run(1000);
            StringBuilder results = new StringBuilder();
            // The game registry's labels in order, as the marker line names them.
            for (Object label : aurora.data.NamedRegistry.getInstance("game").items) {
                results.append(' ').append(((aurora.data.Entity) label).label);
            }
            System.out.println("== game over: score, best, level, session time, total time, coins:" + results);
            // Host finishes the game, hands its result to the menu and restarts it; the wait ends
            // once the game is gone and the menu has drawn.
            host.tap(host.gameRenderer().rightMenuButton.get());
            host.runUntil(() -> host.game() == null && host.menu().renderer.menuDrawn, 10000);
            System.out.println("== back in the menu");
            host.run(2000);
        } finally {
            // Runs even when a stage throws, so the activities' loops stop.
            host.close();
        }
    }
}

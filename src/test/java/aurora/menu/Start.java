package aurora.menu;

import aurora.menu.render.SceneState;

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
        ShadowLog.stream = System.out;
        Host host = new Host();
        try {
            host.runUntil(() -> host.menu().renderer.state == SceneState.MENU && host.menu().renderer.menuDrawn
                    && host.menu().renderer.skyBackground.alpha == 0, 30000);
            System.out.println("== menu shown");
            HitRegion play = host.menu().renderer.playButton.get();
            host.tap(play.x + play.width / 2, play.y + play.height / 2);
            host.runUntil(() -> host.game() != null, 10000);
            System.out.println("== game started");
            // Three jumps, then the run goes on until the player falls.
            for (int jump = 0; jump < 3; jump++) {
                host.run(1000);
                host.touch(android.view.MotionEvent.ACTION_DOWN, Host.WIDTH / 2, Host.HEIGHT / 2);
                host.run(200);
                host.touch(android.view.MotionEvent.ACTION_UP, Host.WIDTH / 2, Host.HEIGHT / 2);
            }
            host.runUntil(() -> host.gameRenderer().state == aurora.render.GameState.GAMEOVER
                    && host.gameRenderer().menuBuilt, 60000);
            System.out.println("== game over");
            host.run(1000);
            HitRegion toMenu = host.gameRenderer().rightMenuButton.get();
            host.tap(toMenu.x + toMenu.width / 2, toMenu.y + toMenu.height / 2);
            host.runUntil(() -> host.game() == null && host.menu().renderer.menuDrawn, 10000);
            System.out.println("== back in the menu");
            host.run(2000);
        } finally {
            host.close();
        }
    }
}

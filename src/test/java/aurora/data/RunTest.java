/*
 * Plays whole runs through the Host test harness. startRun opens a game and reads GameLoop's
 * static player, then tests drive touches, keys and taps frame by frame with runUntil. They check
 * the game's phase, the labels in the named registries, sounds recorded by the shadow SoundPool,
 * the music's MediaPlayer and stored settings. Host.newProcess runs and the shadow log is cleared
 * before each test, and the host is closed after it if one was made. The helpers floor,
 * throughTheCheckpoint and gameOver bring a run to a known point for the tests to build on.
 */
package aurora.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import aurora.audio.MusicPlayer;
import aurora.audio.SoundPlayer;
import aurora.errors.MiscDatabase;
import aurora.errors.OptionsDialog;
import aurora.errors.ScoreDatabase;
import aurora.menu.Host;
import aurora.physics.Player;
import aurora.physics.PlayerState;
import aurora.physics.box2d.b2Events;
import aurora.physics.box2d.b2StaticBody;

import com.lanlatro.skywardrun.Launcher;
import com.lanlatro.skywardrun.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** A run as a player plays it, from the menu's Play to the menu again. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
    private Host host;

    @Before
    public void newProcess() {
        Host.newProcess();
        ShadowLog.clear();
    }

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    private Player startRun() {
        host = new Host();
        host.play();
        // The player is a private static field of GameLoop, so it is read by reflection once play
        // has started the run.
        return ReflectionHelpers.getStaticField(GameLoop.class, "player");
    }

    private static int best() {
        // Reads column 2 of the first row of the score table, where DatabaseTest finds the score
        // that updateScore stored.
        ScoreDatabase db = new ScoreDatabase(RuntimeEnvironment.getApplication()).open();
        Cursor c = db.queryAll();
        c.moveToFirst();
        int value = c.getInt(2);
        c.close();
        db.close();
        return value;
    }

    /**
     * True when the shadow pool recorded any of the given resources, so a sound with variants
     * counts whichever variant was picked.
     */
    private static boolean played(int... resources) {
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool"));
        for (int resource : resources) {
            if (pool.wasResourcePlayed(resource)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> labels(String registry) {
        List<String> labels = new ArrayList<String>();
        // Each item of the named registry is an Entity; labels("game") gives their label texts in
        // registry order.
        for (Object item : NamedRegistry.getInstance(registry).items) {
            labels.add(((Entity) item).label);
        }
        return labels;
    }

    private MediaPlayer music() {
        MusicPlayer music = host.world().music;
        // Null until the world has made its music, so callers check for null before calling
        // isPlaying.
        return music == null ? null : (MediaPlayer) ReflectionHelpers.getField(music, "player");
    }

    /** Ground without holes under the rest of the run, so that the player reaches the checkpoint. */
    private void floor() {
        // Holds the game renderer's monitor while adding, so code that synchronizes on the
        // renderer cannot run at the same time.
        synchronized (host.gameRenderer()) {
            GameLoop.physicsWorld.addBody(new b2StaticBody(0, 1000, 16, 100000, '\0'));
        }
    }

    /** Runs on to the first checkpoint with the fifty coins it asks for. */
    private void throughTheCheckpoint(Player player) {
        // After x 5600 the checkpoint's coins are granted through the spawn queue instead of being
        // collected in play, and the wave must then turn to 1.
        assertTrue(host.runUntil(() -> player.getX() > 5600, 30000));
        host.world().spawnQueue.setAvailable(GameLoop.coinsPerLevel);
        assertTrue(host.runUntil(() -> GameSession.currentWave == 1, 10000));
    }

    private void gameOver() {
        // The game over state comes before its menu is built, so both are waited for, then 300
        // more are run so the menu settles.
        assertTrue(host.runUntil(() -> host.gameRenderer().state == aurora.render.GameState.GAMEOVER
                && host.gameRenderer().menuBuilt, 30000));
        host.run(300);
    }

    @Test
    public void thePlayerRunsJumpsCollectsAndAdvancesALevelAtACheckpoint() {
        Player player = startRun();
        float x = player.getX();
        // runUntil's result is asserted, so a run that never meets the condition within the limit
        // fails the test.
        assertTrue("runs right", host.runUntil(() -> player.getX() > x + 100, 2000));
        assertTrue(host.runUntil(() -> music() != null && music().isPlaying(), 2000));
        assertEquals("1", labels("game").get(0));

        // A touch held at the screen centre makes the player jump; a y below 850 shows it rose
        // from the ground.
        host.touch(MotionEvent.ACTION_DOWN, Host.WIDTH / 2, Host.HEIGHT / 2);
        assertTrue(host.runUntil(() -> player.getY() < 850, 1000));
        host.touch(MotionEvent.ACTION_UP, Host.WIDTH / 2, Host.HEIGHT / 2);
        assertTrue(played(R.raw.jump1, R.raw.jump2, R.raw.jump3, R.raw.jump4, R.raw.jump5));
        assertTrue("lands", host.runUntil(() -> player.getState() == PlayerState.FREEROAM, 2000));

        // jumping on each landing until a branch's coin is taken
        floor();
        boolean held = false;
        long end = System.currentTimeMillis() + 20000;
        // Presses while the player stands and releases while airborne, so each landing starts a
        // new jump; touches go out only when the state changes, and the loop ends once a coin is
        // taken or after 20 s.
        while (host.world().getCollectibles() == 0 && System.currentTimeMillis() < end) {
            boolean grounded = player.getState() == PlayerState.FREEROAM;
            if (held != grounded) {
                host.touch(grounded ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, Host.WIDTH / 2, Host.HEIGHT / 2);
                held = grounded;
            }
            host.frame();
        }
        // Releases the touch in case the loop ended while it was held.
        host.touch(MotionEvent.ACTION_UP, Host.WIDTH / 2, Host.HEIGHT / 2);
        assertTrue(host.world().getCollectibles() > 0);
        assertTrue(ComboTracker.getInstance().getPoints() > 0);
        assertTrue(played(R.raw.pickup1, R.raw.pickup2, R.raw.pickup3));

        throughTheCheckpoint(player);
        // After the checkpoint, the generator turns to evening and the x speed from b2Events rises
        // above 1.0.
        assertTrue("evening comes", host.runUntil(() -> host.world().levelGenerator.timeOfDay == TimeOfDay.EVENING, 2000));
        b2Events events = ReflectionHelpers.getField(host.world(), "events");
        assertTrue("faster", host.runUntil(() -> events.getXSpeedVector() > 1.0f, 2000));
        assertTrue("the HUD shows the new level", host.runUntil(() -> "2".equals(labels("game").get(0)), 15000));
    }

    @Test
    public void thePauseMenuHoldsTheRunAndLeavingPutsItToSleep() {
        Player player = startRun();
        host.key(KeyEvent.KEYCODE_MENU);
        // The menu key pauses the run and shows the options dialog; the player's x must not change
        // over the next 500.
        assertTrue(host.runUntil(() -> host.world().getPhase() == GameState.PAUSE, 2000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OptionsDialog && dialog.isShowing());
        float x = player.getX();
        host.run(500);
        assertEquals("held", x, player.getX(), 0f);

        // The mute check box works while paused: the music must stop, and after cancel the run
        // resumes with the mute state stored as 1.
        dialog.findViewById(R.id.mutecheckbox).performClick();
        assertTrue(host.runUntil(() -> !music().isPlaying(), 2000));
        dialog.findViewById(R.id.cancel_purchase).performClick();
        assertTrue(host.runUntil(() -> host.world().getPhase() == GameState.RUN && Host.stored("Mute state") == 1, 2000));
        assertTrue(SoundPlayer.isMuted());

        // pause then stop sends the game to SLEEPING; restart then resume brings it back into the
        // pause menu, not into the run.
        host.gameController.pause().stop();
        assertEquals(GameState.SLEEPING, host.world().getPhase());
        host.gameController.restart().resume();
        assertTrue("back to the pause menu", host.runUntil(() -> host.world().getPhase() == GameState.PAUSE, 2000));
        // complete_purchase is the pause menu's return to menu, which DialogTest sees set
        // GameSession.finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.complete_purchase).performClick();
        assertTrue(host.runUntil(() -> host.game() == null, 5000));
        host.untilMenuStands();
    }

    @Test
    public void fallingIntoTheWaterEndsTheRunOnTheGameOverScreenWithItsTwoButtons() {
        startRun();
        gameOver();
        List<String> results = labels("game");
        // Index 0 is the score, grouped by formatGrouped, index 2 is expected to be 0, index 3 a
        // time as 00:ss and index 5 the coins.
        assertEquals("score, best, level, session, total time, coins", 6, results.size());
        assertEquals(NamedRegistry.formatGrouped("" + ComboTracker.getInstance().getPoints()), results.get(0));
        assertEquals("0", results.get(2));
        assertTrue(results.get(3).matches("00:\\d\\d"));
        assertEquals("" + host.world().getCollectibles(), results.get(5));

        Launcher first = host.game();
        // The left button restarts in a new Launcher, so the game must differ from first; the
        // right button leaves to the menu.
        host.tap(host.gameRenderer().leftMenuButton.get());
        assertTrue("restarts", host.runUntil(() -> host.game() != null && host.game() != first
                && host.world().getPhase() == GameState.RUN, 10000));
        gameOver();
        host.tap(host.gameRenderer().rightMenuButton.get());
        assertTrue(host.runUntil(() -> host.game() == null, 5000));
        host.untilMenuStands();
    }

    @Test
    public void theMenuStoresABetterScoreAndAddsUpThePlayStatistics() {
        MiscDatabase db = Host.settings();
        // Seeds the statistics and a best of 100 at level 5. After the run, the better score
        // replaces the best, level 5 stays, time played and coins add up, and spikes hit stays 2.
        db.update("Highest level reached", 5);
        db.update("Time played", 1000);
        db.update("Collectibles collected", 7);
        db.update("Spikes hit", 2);
        db.close();
        ScoreDatabase scores = new ScoreDatabase(RuntimeEnvironment.getApplication()).open();
        scores.initializeTable();
        // As in DatabaseTest, the first argument is the score and the second the level.
        scores.updateScore(100, 5);
        scores.close();

        startRun();
        gameOver();
        int points = ComboTracker.getInstance().getPoints();
        int coins = host.world().getCollectibles();
        assertTrue(points > 100);
        host.tap(host.gameRenderer().rightMenuButton.get());
        assertTrue(host.runUntil(() -> host.game() == null, 5000));
        host.untilMenuStands();
        assertEquals(points, best());
        assertEquals("not beaten", 5, Host.stored("Highest level reached"));
        assertTrue(Host.stored("Time played") > 1000);
        assertEquals(7 + coins, Host.stored("Collectibles collected"));
        assertEquals(2, Host.stored("Spikes hit"));
    }

    @Test
    public void aRunsAchievementsAreStoredAndWithALoginUnlockedAndItsScoresSubmitted() {
        MiscDatabase db = Host.settings();
        // A stored previous login makes the run unlock achievements in the OpenFeint log as well
        // as storing them.
        db.update("Previous login", 1);
        db.close();
        Player player = startRun();
        floor();
        throughTheCheckpoint(player);
        assertTrue(host.runUntil(() -> Host.stored("Achievement Beginners luck") == 1, 2000));
        assertTrue(Host.log("OpenFeint").contains("achievement 1236662 unlocked"));

        // Back also opens the pause menu; leaving from it submits the scores, seen in the log,
        // with 1 sent to the second leaderboard.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.runUntil(() -> host.world().getPhase() == GameState.PAUSE, 2000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptionsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.complete_purchase).performClick();
        assertTrue(host.runUntil(() -> host.game() == null, 5000));
        String sent = Host.log("OpenFeint").toString();
        assertTrue(sent.matches(".*score \\d+ submitted to leaderboard 908707.*"));
        assertTrue(sent.contains("score 1 submitted to leaderboard 908717"));
        host.untilMenuStands();
        // One checkpoint passed, so the stored highest level rises from its first-launch 0 to 1.
        assertEquals("beaten", 1, Host.stored("Highest level reached"));
    }
}

/*
 * Launches the menu through Host and uses it as a user would, checking the logo sounds, the tables
 * and labels made on the first launch, the music, Play, mute, how to play, OpenFeint, the rate
 * prompt and Back. Each test starts as a new process: the @Before method clears the static
 * databases, the menu's labels, the splash flag and the log, and @After pauses what the last host
 * left running. A test that needs stored values writes them through Host.settings or ScoreDatabase
 * before its first launch, and a second call to launch() acts as a restart of the app.
 */
package aurora.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;

import aurora.audio.SoundPlayer;
import aurora.data.Entity;
import aurora.data.NamedRegistry;
import aurora.errors.MiscDatabase;
import aurora.errors.ScoreDatabase;
import aurora.menu.render.SceneState;

import com.lanlatro.skywardrun.R;
import com.openfeint.api.OpenFeint;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The menu, each part used from the launch as a user uses it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The host of the latest launch; null until a test first calls launch().
     */
    private Host host;

    @Before
    public void newProcess() {
        // Static fields stay set from one test to the next in the same process, so the databases,
        // the menu's registry and the splash flag are cleared here.
        Host.newProcess();
        // Without this, a log assertion could match messages from an earlier test.
        ShadowLog.clear();
    }

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    /**
     * A second call in a test closes the first host and clears the static state again, so the new
     * MenuHandler runs as a fresh launch; untilMenuStands throws an AssertionError if the menu has
     * not come up within 30 s.
     */
    private Host launch() {
        if (host != null) {
            host.close();
            Host.newProcess();
        }
        host = new Host();
        host.untilMenuStands();
        return host;
    }

    @Test
    public void theLaunchShowsBothLogosThenTheMenuWithTheRecordsAndItsMusic() {
        launch();
        // The sound pool is read from the SoundPlayer singleton by reflection, and its shadow
        // records which raw resources were played, here the sounds of the two logos.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.vipunen_approach1));
        assertTrue(sounds.wasResourcePlayed(R.raw.vipunen_approach2));
        // Host.stored reads column 2 of the first row for the key, so 0 here shows the settings
        // table was made and filled on this first launch.
        assertEquals("tables made on the first launch", 0, Host.stored("Highest level reached"));
        List<String> labels = new ArrayList<String>();
        // The menu registry's entities in order; the message below names the three labels.
        for (Object item : NamedRegistry.getInstance("menu").items) {
            labels.add(((Entity) item).label);
        }
        assertEquals("version, best score, highest level", "[v1.0.4, 0, 0]", labels.toString());
        // The music starts some time after the menu stands, so frames are drawn for up to 5 s
        // before giving up.
        assertTrue(host.runUntil(() -> host.menuMusic() != null && host.menuMusic().isPlaying(), 5000));
    }

    @Test
    public void playFadesOutAndStartsTheGameUnmuted() {
        // game() stays null until Host's frame sees the intent for Launcher that the menu started
        // and builds that activity.
        launch().tap(host.menu().renderer.playButton.get());
        assertTrue(host.runUntil(() -> host.game() != null, 10000));
        assertEquals(1f, host.menu().renderer.skyBackground.alpha, 0f);
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(host.game().getIntent().getBooleanExtra("mute", true));
    }

    @Test
    public void theMuteButtonSilencesMusicAndSoundStoresItAndTheRunStartsMuted() {
        // Waits for the music first so that muting has something to stop; the wait's result is not
        // checked.
        launch().runUntil(() -> host.menuMusic().isPlaying(), 5000);
        host.tap(host.menu().renderer.muteButton.get());
        // All three must hold in the same frame: the sound player muted, the music stopped and
        // "Mute state" stored as 1.
        assertTrue(host.runUntil(() -> SoundPlayer.isMuted() && !host.menuMusic().isPlaying() && Host.stored("Mute state") == 1, 5000));

        host.tap(host.menu().renderer.playButton.get());
        assertTrue(host.runUntil(() -> host.game() != null, 10000));
        // The default here is false, so only a stored true extra passes.
        assertTrue(host.game().getIntent().getBooleanExtra("mute", false));
        assertTrue(SoundPlayer.isMuted());
    }

    @Test
    public void howToPlayShowsAndItsReturnButtonOrBackBringsTheMenuBack() {
        launch().tap(host.menu().renderer.howToButton.get());
        assertTrue(host.runUntil(() -> host.menu().renderer.state == SceneState.HOWTO, 5000));
        // A second of frames is drawn before tapping the how-to screen's back button.
        host.run(1000);
        host.tap(host.menu().renderer.backButton.get());
        assertTrue(host.runUntil(() -> host.menu().renderer.state == SceneState.MENU, 5000));

        // A tap only lands once the menu stands again; the second round returns with the Back key
        // instead of the button.
        host.untilMenuStands();
        host.tap(host.menu().renderer.howToButton.get());
        assertTrue(host.runUntil(() -> host.menu().renderer.state == SceneState.HOWTO, 5000));
        host.run(1000);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.runUntil(() -> host.menu().renderer.state == SceneState.MENU, 5000));
        // Back from the how-to screen only changes the scene; compare backInTheMenuFinishesIt,
        // where Back at the menu finishes the activity.
        assertFalse(host.menu().isFinishing());
    }

    @Test
    public void theOpenFeintButtonRecordsTheLoginThenSubmitsTheRecordsOnceLoggedIn() {
        // Seeds a reached level of 3, one achievement flag and a score of 1234 at level 3 before
        // the first launch.
        MiscDatabase db = Host.settings();
        db.update("Highest level reached", 3);
        db.update("Achievement Evening stroll", 1);
        db.close();
        ScoreDatabase scores = new ScoreDatabase(RuntimeEnvironment.getApplication()).open();
        scores.initializeTable();
        scores.updateScore(1234, 3);
        scores.close();

        // On this first launch the tap opens the dashboard and stores "Previous login" as 1, but
        // no score is sent yet.
        launch().tap(host.menu().renderer.openFeintButton.get());
        assertTrue(host.runUntil(() -> Host.log("OpenFeint").contains("dashboard opened"), 5000));
        assertEquals(1, Host.stored("Previous login"));
        assertFalse(Host.log("OpenFeint").contains("score 1234 submitted to leaderboard 908707"));

        // the next launch logs in again
        launch();
        assertTrue(OpenFeint.isUserLoggedIn());
        // Clears the log so only the messages caused by this second tap are counted.
        ShadowLog.clear();
        host.tap(host.menu().renderer.openFeintButton.get());
        assertTrue(host.runUntil(() -> Host.log("OpenFeint").contains("dashboard opened"), 5000));
        List<String> sent = Host.log("OpenFeint");
        // The seeded score and level each go to a leaderboard; one achievement is logged as
        // unlocked and another is not.
        assertTrue(sent.contains("score 1234 submitted to leaderboard 908707"));
        assertTrue(sent.contains("score 3 submitted to leaderboard 908717"));
        assertTrue(sent.contains("achievement 1236642 unlocked"));
        assertFalse(sent.contains("achievement 1236662 unlocked"));
    }

    @Test
    public void theRatePromptShowsOnTheSixthLaunchOnly() {
        // With 4 launches stored, the loop's first launch counts as the fifth.
        MiscDatabase db = Host.settings();
        db.insert("launches", 4);
        db.insert("rate_state", 0);
        db.close();
        // Traced: launches 5, 6 and 7 each store their own count, and the dialog shows only when
        // launch is 6.
        for (int launch = 5; launch <= 7; launch++) {
            launch().run(500);
            assertEquals("launch " + launch, launch == 6, host.menu().rateDialog.isShowing());
            assertEquals(launch, Host.stored("launches"));
            if (launch == 6) {
                // OK starts an ACTION_VIEW activity and stores rate_state 1; a run is then played
                // before the seventh launch.
                host.menu().rateDialog.findViewById(R.id.rate_ok).performClick();
                assertEquals(Intent.ACTION_VIEW, shadowOf(host.menu()).getNextStartedActivity().getAction());
                assertEquals(1, Host.stored("rate_state"));
                host.play();
            }
        }
    }

    @Test
    public void backInTheMenuFinishesIt() {
        // Back at the standing menu finishes the activity.
        launch().key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.menu().isFinishing());
    }
}

/*
 * Checks two dialogs by clicking their buttons. The rate prompt writes rate_state and launches to
 * the settings table. The pause menu that InputHandler shows sets GameSession's static paused and
 * finished flags and InputHandler's menu state, and its check box mutes sound and marks the
 * music's mute as pending. The pause test clears those static flags first, since other tests share
 * them.
 */
package aurora.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import aurora.audio.MusicPlayer;
import aurora.audio.SoundPlayer;
import aurora.data.GameSession;
import aurora.data.InputHandler;
import aurora.menu.Host;
import aurora.menu.MenuHandler;

import com.lanlatro.skywardrun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt's choices and the in-game pause menu. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void theRatePromptStoresWhatItsButtonsSay() {
        MenuHandler menu = Robolectric.buildActivity(MenuHandler.class).setup().pause().get();
        MiscDatabase db = new MiscDatabase(menu);
        db.open();
        // Six launches with rate_state 0 is the state the prompt is shown in; "later" sets
        // launches back to 0 so the count starts again.
        db.insert("launches", 6);
        db.insert("rate_state", 0);
        db.close();

        RateDialog dialog = new RateDialog(menu, db);
        dialog.show();
        dialog.findViewById(R.id.rate_later).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("asked again", 0, Host.stored("rate_state"));
        assertEquals("after six more launches", 0, Host.stored("launches"));

        dialog.show();
        dialog.findViewById(R.id.rate_never).performClick();
        assertEquals("never asked again", 1, Host.stored("rate_state"));
    }

    private static Dialog pauseMenu(InputHandler input) {
        input.showMenu();
        // The menu state is 0 while the dialog is open; each button below sets it to 1.
        assertEquals(0, InputHandler.getMenuState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OptionsDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void thePauseMenuSetsTheRunsStateAndItsCheckBoxMutes() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        InputHandler input = new InputHandler(game);
        GameSession.paused = false;
        GameSession.finished = false;

        pauseMenu(input).findViewById(R.id.cancel_purchase).performClick();
        assertEquals("continue", 1, InputHandler.getMenuState());
        assertFalse(GameSession.paused || GameSession.finished);

        Dialog dialog = pauseMenu(input);
        SoundPlayer.setMuted(false);
        // Reading isPending once clears any flag left by earlier setMuted calls, so the later
        // check sees only the click's change.
        MusicPlayer.isPending();
        dialog.findViewById(R.id.mutecheckbox).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.mutecheckbox)).isChecked());
        assertTrue(SoundPlayer.isMuted());
        assertTrue("the run applies the music's new state", MusicPlayer.isPending());
        // menu_purchase is the restart choice: it sets paused, not finished.
        dialog.findViewById(R.id.menu_purchase).performClick();
        assertEquals(1, InputHandler.getMenuState());
        assertTrue("restart", GameSession.paused);

        GameSession.paused = false;
        // paused is cleared first so the return choice is seen to set finished alone.
        pauseMenu(input).findViewById(R.id.complete_purchase).performClick();
        assertTrue("return to menu", GameSession.finished);
        assertFalse(GameSession.paused);
    }
}

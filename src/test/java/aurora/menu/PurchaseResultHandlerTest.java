/*
 * Feeds PurchaseResultHandler a last purchase from BillingHelper, or none, and checks what it
 * stores in the settings table and sets on the menu. The menu is a bare MenuHandler holding only a
 * renderer with a visible spinner, not a launched activity. The settings table is made and closed
 * before each test, and the stored values are read back with Host.stored.
 */
package aurora.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import aurora.errors.MiscDatabase;
import aurora.inapp.BillingHelper;
import aurora.inapp.PurchaseInfo;
import aurora.inapp.PurchaseState;
import aurora.menu.render.MenuRenderer;
import aurora.menu.render.SpinnerSprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outcome of a purchase, as the billing helper reports it, stored in the settings. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseResultHandlerTest {
    private MenuHandler menu;

    @Before
    public void menu() {
        // The table is made and filled as at a first launch and then closed, so the handler finds
        // its keys.
        MenuHandler.settingsDb = new MiscDatabase(RuntimeEnvironment.getApplication());
        MenuHandler.settingsDb.open().initializeTable();
        MenuHandler.settingsDb.close();
        menu = new MenuHandler();
        menu.renderer = new MenuRenderer();
        menu.renderer.loadingSpinner = new SpinnerSprite(0, 0, 10, 10);
        menu.renderer.loadingSpinner.visible = true;
    }

    private void complete(PurchaseState state) {
        // Null leaves BillingHelper with no last purchase; any state builds a purchase of the
        // unlock item.
        BillingHelper.lastPurchase = state == null ? null
                : new PurchaseInfo(state, "n1", "aurora.skyward.unlock", "o1", 0L, "");
        new PurchaseResultHandler(menu).handleMessage(Message.obtain());
    }

    @Test
    public void noVerifiedPurchaseOrACancelledOneLeavesTheGameLocked() {
        complete(null);
        // With no purchase, "market state" becomes 1, the game stays locked and the spinner is
        // hidden.
        assertEquals(1, Host.stored("market state"));
        assertEquals(0, Host.stored("is fullgame unlocked"));
        assertFalse(menu.renderer.loadingSpinner.visible);

        complete(PurchaseState.CANCELED);
        assertFalse(menu.fullGameUnlocked);
        assertEquals(0, Host.stored("is fullgame unlocked"));
    }

    @Test
    public void aPurchasedUnlockIsStored() {
        complete(PurchaseState.PURCHASED);
        assertTrue(menu.fullGameUnlocked);
        assertEquals(1, Host.stored("is fullgame unlocked"));
        // A purchased unlock sets "market state" to 2, besides storing the unlock.
        assertEquals(2, Host.stored("market state"));
    }
}

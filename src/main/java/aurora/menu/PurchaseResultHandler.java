package aurora.menu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import aurora.inapp.PurchaseLog;
import aurora.inapp.PurchaseState;

/**
 * Applies the last purchase result to the menu and stored settings, then hides the spinner.
 */
final class PurchaseResultHandler extends Handler {

    private MenuHandler menu;

    PurchaseResultHandler(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void handleMessage(Message msg) {
		
        if (PurchaseLog.lastTransaction != null) {
            Log.i("Launcher", "Transaction complete");
            Log.i("Launcher", "Transaction status: " + PurchaseLog.lastTransaction.purchaseState);
            Log.i("Launcher", "Item attempted purchase is: " + PurchaseLog.lastTransaction.itemId);

            // Only PURCHASED unlocks; every other state writes market state 1 and clears the
            // unlock flag.
            if (PurchaseLog.lastTransaction.purchaseState.equals(PurchaseState.PURCHASED)) {
                this.menu.fullGameUnlocked = true;
                // Each write is wrapped in open and close so the database is not left open between
                // messages.
                MenuHandler.settingsDb.open();
                MenuHandler.settingsDb.writeInt("is fullgame unlocked", 1);
                MenuHandler.settingsDb.writeInt("market state", 2);
                MenuHandler.settingsDb.close();
                Log.v("Launcher", "Game was succesfully unlocked.");

            } else {
                this.menu.fullGameUnlocked = false;
                MenuHandler.settingsDb.open();
                MenuHandler.settingsDb.writeInt("market state", 1);
                MenuHandler.settingsDb.close();
                Log.v("Launcher", "Game failed to unlock.");
            }
            
            // Refreshes buttons for both success and failure so they match fullGameUnlocked.
            this.menu.enableFullGameButtons();

        } else {
            // No transaction recorded is stored the same as a failed purchase: market state 1.
            MenuHandler.settingsDb.open();
            MenuHandler.settingsDb.writeInt("market state", 1);
            MenuHandler.settingsDb.close();
            Log.i("Launcher", "Transaction status: No purchases.");
        }
        
        // Not null-checked: this handler assumes the freemium spinner exists.
        this.menu.renderer.loadingSpinner.visible = false;
    }
}

/*
 * Handles a billing result message by reading the static BillingHelper.lastPurchase rather than
 * the message itself, then recording the outcome. A PURCHASED state unlocks the full game on the
 * menu and stores the unlock flag as 1 with market state 2. Any other state, or no purchase at
 * all, stores market state 1. Each group of database writes is wrapped in open and close, and the
 * loading spinner is hidden in every case.
 */
package aurora.menu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import aurora.inapp.BillingHelper;
import aurora.inapp.PurchaseState;

final class PurchaseResultHandler extends Handler {

    private MenuHandler menu;

    PurchaseResultHandler(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void handleMessage(Message msg) {
		
        if (BillingHelper.lastPurchase != null) {
            Log.i("Launcher", "Transaction complete");
            Log.i("Launcher", "Transaction status: " + BillingHelper.lastPurchase.purchaseState);
            Log.i("Launcher", "Item attempted purchase is: " + BillingHelper.lastPurchase.productId);

            if (BillingHelper.lastPurchase.purchaseState.equals(PurchaseState.PURCHASED)) {
                this.menu.fullGameUnlocked = true;
                MenuHandler.settingsDb.open();
                MenuHandler.settingsDb.update("is fullgame unlocked", 1);
                MenuHandler.settingsDb.update("market state", 2);
                MenuHandler.settingsDb.close();
                Log.v("Launcher", "Game was succesfully unlocked.");

            } else {
                this.menu.fullGameUnlocked = false;
                MenuHandler.settingsDb.open();
                MenuHandler.settingsDb.update("market state", 1);
                MenuHandler.settingsDb.close();
                Log.v("Launcher", "Game failed to unlock.");
            }
            
            // This runs for both purchase outcomes after fullGameUnlocked is set, but not when
            // there is no purchase.
            this.menu.enableFullGameButtons();

        } else {
            MenuHandler.settingsDb.open();
            MenuHandler.settingsDb.update("market state", 1);
            MenuHandler.settingsDb.close();
            Log.i("Launcher", "Transaction status: No purchases.");
        }
        
        this.menu.renderer.loadingSpinner.visible = false;
    }
}

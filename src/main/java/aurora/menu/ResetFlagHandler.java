/*
 * Hides the menu's loading spinner on any message. The null check covers modes in which the
 * renderer never builds a spinner.
 */
package aurora.menu;

import android.os.Handler;
import android.os.Message;

final class ResetFlagHandler extends Handler {

    private MenuHandler menu;

    ResetFlagHandler(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.menu.renderer.loadingSpinner != null) {
            this.menu.renderer.loadingSpinner.visible = false;
        }
    }
}

/*
 * Runnable that hides the menu's ad view when the current layout has one; if the lookup returns
 * null it does nothing.
 */
package aurora.menu;

import android.view.View;

import com.google.ads.AdView;
import com.lanlatro.skywardrun.R;

final class AdHideTask implements Runnable {

    private MenuHandler menu;

    AdHideTask(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        final AdView adView = (AdView) this.menu.findViewById(R.id.adview);
        
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
}

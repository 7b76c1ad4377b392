/*
 * Runnable that makes the menu's ad view visible and starts loading a newly built ad request on
 * each run. It does nothing when the layout has no such view.
 */
package aurora.menu;

import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.lanlatro.skywardrun.R;

final class AdShowTask implements Runnable {

    private MenuHandler menu;

    AdShowTask(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        final AdView adView = (AdView) this.menu.findViewById(R.id.adview);
        
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            
            final AdRequest request = new AdRequest();
            adView.loadAd(request);
        }
    }
}

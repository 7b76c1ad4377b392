/*
 * Records rate choice 1, the same as the never button, and cancels the dialog. It then casts the
 * dialog's context to MenuHandler and opens the market page.
 */
package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

import aurora.menu.MenuHandler;

final class RateOkListener implements OnClickListener {
	private RateDialog dialog;
	
	RateOkListener(RateDialog d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.recordRateChoice(1);
		dialog.cancel();
		((MenuHandler)dialog.context).openMarketPage();
	}
}

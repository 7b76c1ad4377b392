/*
 * Click handler for the rate dialog's later button. It records choice 0, which also resets
 * launches to 0, then cancels the dialog.
 */
package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

final class RateLaterListener implements OnClickListener {
	private RateDialog dialog;
	
	RateLaterListener(RateDialog d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.recordRateChoice(0);
		dialog.cancel();
	}
}

/*
 * Click handler for the never button. It records rate choice 1 in the misc database and then
 * cancels the dialog.
 */
package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

final class RateNeverListener implements OnClickListener {
	private RateDialog dialog;
	
	RateNeverListener(RateDialog d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.recordRateChoice(1);
		dialog.cancel();
	}
}

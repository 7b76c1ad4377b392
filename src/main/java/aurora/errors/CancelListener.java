/*
 * Click handler that only cancels the owning ConfirmDialog. ConfirmDialog attaches it to its
 * complete_purchase button.
 */
package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelListener implements OnClickListener {
	private ConfirmDialog dialog;
	
	CancelListener(ConfirmDialog d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}

/*
 * Click handler for the options dialog's cancel_purchase button. It sets the menu state to 1 and
 * then cancels the dialog.
 */
package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissListener implements OnClickListener {
	private OptionsDialog dialog;
	DismissListener(OptionsDialog d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.settings.setMenuState(1);
		dialog.cancel();
	}
}

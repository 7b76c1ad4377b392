package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

import aurora.menu.MenuHandler;

/**
 * Listener class for the cancel button on the ConfirmDialog.
 * Closes the dialog and notifies the owning MenuHandler.
 */
final class CancelMenuListener implements OnClickListener {
	private ConfirmDialog dialog;
	
	CancelMenuListener(ConfirmDialog d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		// The dialog closes first. The dialog's context must be a MenuHandler, or the cast fails.
		dialog.cancel();
		((MenuHandler)dialog.context).unlockFullGame();
	}
}

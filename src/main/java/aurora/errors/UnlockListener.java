package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

import aurora.data.GameSession;

/**
 * Marks the session as finished and closes the options dialog.
 */
final class UnlockListener implements OnClickListener {
	private OptionsDialog dialog;

	UnlockListener(OptionsDialog d){
		dialog = d;
	}
	
	
	@Override
	public final void onClick(View v) {
		// finished is a static flag. It is set before menu state 1 and before the dialog closes.
		GameSession.finished=true;
		dialog.settings.setMenuState(1);
		dialog.cancel();
	}
}

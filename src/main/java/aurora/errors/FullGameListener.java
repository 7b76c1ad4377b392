package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;

import aurora.data.GameSession;

final class FullGameListener implements OnClickListener {
	private OptionsDialog dialog;
	
	FullGameListener(OptionsDialog d){
		dialog = d;
	}
	
	/**
	 * Marks the session as paused and closes the dialog.
	 */
	@Override
	public final void onClick(View v) {
		// paused is a static flag, so this affects the shared GameSession.
		GameSession.paused=true;
		dialog.settings.setMenuState(1);
		dialog.cancel();
	}
}

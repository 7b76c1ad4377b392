package aurora.errors;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

import com.lanlatro.skywardrun.Launcher;

/**
 * Provides functionality to the Back and Home keys while the Options Menu is open.
 */
final class BackKeyListener implements OnKeyListener{
	private OptionsDialog dialog;
	
	BackKeyListener(OptionsDialog d){
		dialog = d;
	}
	
	@Override
	public final boolean onKey(DialogInterface d, int keyCode, KeyEvent msg) {
		// Back sets menu state 2 before cancelling. Home cancels and finishes the activity, so the
		// dialog's context must be a Launcher.
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				dialog.settings.setMenuState(2);
				d.cancel();
				break;
			case KeyEvent.KEYCODE_HOME:
				d.cancel();
				((Launcher)dialog.context).finish();
				break;
			default:
		}
		// Returning false leaves every key event unconsumed.
		return false;
	}

}

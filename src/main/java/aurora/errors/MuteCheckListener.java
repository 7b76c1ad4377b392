package aurora.errors;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import aurora.audio.MusicPlayer;
import aurora.audio.SoundPlayer;

/**
 * Checkbox listener class for sound.  This is the listener for the checkbox in OptionsDialog
 */
final class MuteCheckListener implements OnClickListener {
	private OptionsDialog dialog;
	
	MuteCheckListener(OptionsDialog d){
		dialog = d;
	}
	
	/**
	 * Mutes/unmutes all sounds and music when the checkbox is toggled
	 */
	@Override
	public final void onClick(View v) {
		// Sound and music take the same checked state, so they stay in step.
		SoundPlayer.setMuted(((CheckBox)v).isChecked());
		MusicPlayer.setMuted(((CheckBox)v).isChecked());
	}
}

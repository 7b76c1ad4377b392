package aurora.errors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanlatro.skywardrun.R;

import aurora.data.InputHandler;
import aurora.audio.SoundPlayer;

/**
 * This class defines the options menu
 */
public final class OptionsDialog extends Dialog {
	Context context;
	private CheckBox soundCheckBox;
	InputHandler settings;
	
	/**
	 * OptionsDialog Constructor
	 * @param c Context for launch
	 * @param s Launch setting
	 */
	public OptionsDialog(Context c,InputHandler s)
	{
		super( c, android.R.style.Theme_Panel );
		context = c;
		settings = s;
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = .5f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.options);
		setOnKeyListener(new BackKeyListener(this));

		((Button)findViewById(R.id.cancel_purchase)).setOnClickListener(new DismissListener(this));
		((Button)findViewById(R.id.menu_purchase)).setOnClickListener(new FullGameListener(this));
		((Button)findViewById(R.id.complete_purchase)).setOnClickListener(new UnlockListener(this));
		soundCheckBox = ((CheckBox)findViewById(R.id.mutecheckbox));
		soundCheckBox.setOnClickListener(new MuteCheckListener(this));
		setOwnerActivity((Activity) c);
	}
	
	@Override
	public final void show(){
		if (InputHandler.getMenuState()!='\u0003'){
			if(soundCheckBox!=null)
			{
				soundCheckBox.setChecked(SoundPlayer.isMuted());
			}
			super.show();
		}
	}
}

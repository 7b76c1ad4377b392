/*
 * Builds a title-less panel dialog that dims the screen behind it and shows the confirm layout.
 * Its cancel button closes the dialog and calls unlockFullGame on the context. Its complete button
 * only closes it.
 */
package aurora.errors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanlatro.skywardrun.R;

/**
 * A simple confirmation dialog.
 *
 */
public final class ConfirmDialog extends Dialog {
	Context context;
	/**
	 * ConfirmDialog Constructor
	 * @param c Context to be launched by
	 */
	public ConfirmDialog(Context c)
	{
		super( c, android.R.style.Theme_Panel );
		context = c;
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = .7f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.confirm);
		((Button)findViewById(R.id.cancel_confirm)).setOnClickListener(new CancelMenuListener(this));
		((Button)findViewById(R.id.complete_purchase)).setOnClickListener(new CancelListener(this));
		// The cast fails unless the context passed in is an Activity.
		setOwnerActivity((Activity) c);
	}
	
	@Override
	public final void show(){
		super.show();
	}
}

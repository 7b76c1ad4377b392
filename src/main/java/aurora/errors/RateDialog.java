package aurora.errors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanlatro.skywardrun.R;

/**
 * Offers rating now, never or later, and records the choice through MiscDatabase.
 */
public final class RateDialog extends Dialog {
	Context context;
	private MiscDatabase miscDatabase;
	
	/**
	 * RateDialog Constructor
	 * @param c Context to be launched by
	 * @param t Database that stores the rate choice
	 */
	public RateDialog(Context c, MiscDatabase t)
	{
		super( c, android.R.style.Theme_Panel );
		context = c;
		miscDatabase = t;
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = .7f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.rate);
		((Button)findViewById(R.id.rate_ok)).setOnClickListener(new RateOkListener(this));
		((Button)findViewById(R.id.rate_never)).setOnClickListener(new RateNeverListener(this));
		((Button)findViewById(R.id.rate_later)).setOnClickListener(new RateLaterListener(this));
		// c must be an Activity, or this cast throws.
		setOwnerActivity((Activity) c);
	}
	
	/**
	 * Call this to take records of review choice
	 * @param s The state of the rate choice
	 */
	protected final void recordRateChoice(int s){
		// Always leaves the database closed, so callers must call open() again before further
		// queries.
		miscDatabase.open();
		miscDatabase.update("rate_state",s);
		// Choice 0 also resets launches to 0. Both updates change existing rows only; nothing is
		// inserted.
		if (s==0)
			miscDatabase.update("launches",0);
		miscDatabase.close();
	}
	
	@Override
	public final void show(){
		super.show();
	}
}

/*
 * Runs as an Android service that binds to the market billing service and, once connected, passes
 * its interface and context to BillingHelper. Until onServiceConnected runs, BillingHelper rejects
 * every request.
 */
package aurora.inapp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/**
 * Class for implementing services concerning Billing in Google Play.  
 *
 */
public class BillingService extends Service implements ServiceConnection {
    private IMarketBillingService billingService;
    private boolean serviceBound = false;
    private Intent bindIntent;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so no client can bind to this service.
        return null;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();

	try {
	    bindIntent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
	    // BIND_AUTO_CREATE starts the market service if it is not running; on false, BillingHelper
	    // is never initialized.
	    serviceBound = bindService(bindIntent, this, BIND_AUTO_CREATE); // TODO: does it always bind correctly?
	    
	    if (serviceBound) {
	    	Log.v("BillingService", "service was bound.");
	    } else {
	    	Log.e("BillingService", "service could not be binded.");
	    }
	} catch (SecurityException e) {
	    e.printStackTrace();
	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	unbindService(this);
    	stopService(bindIntent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    	Log.v("BillingService", "Billing service was connected.");
	billingService = IMarketBillingService.Stub.asInterface(service);
	// The only place in this code that calls BillingHelper.initialize.
	BillingHelper.initialize(this.getBaseContext(), billingService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
	// Clears only the local reference; BillingHelper keeps the interface it was given.
	billingService = null;
    }
}

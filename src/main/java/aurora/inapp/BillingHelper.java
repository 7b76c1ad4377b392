/*
 * Sends in-app billing requests to the market billing service through static state that
 * BillingService fills in once its connection is made. Every request is a Bundle from
 * makeRequestBundle, and each public call returns early while the service or context is missing. A
 * purchase request launches the market's purchase intent. verifyPurchase checks the signed
 * purchase data, picks out the unlock product, confirms its notification and then signals
 * completedHandler.
 */
package aurora.inapp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import aurora.inapp.BillingConstants.ResponseCode;

import java.util.ArrayList;

/**
 * Handles the Google Play Billing related tasks
 * such as creating a purchase, confirming one and so on.
 */
public final class BillingHelper {
	/**
	 * Last verified purchase of the unlock item.
	 */
	public static PurchaseInfo lastPurchase;
	/**
	 * Set only by initialize; until then isNotInitialized stops every request.
	 */
	private static Context context;
	private static IMarketBillingService service;
	private static Handler completedHandler;
	private static Handler unavailableHandler;
	
	private static Bundle makeRequestBundle(String method) {
		// Every request carries the method name, API version 1 and the package name.
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", context.getPackageName());
		return request;
	}
	
	protected static void initialize(Context context, IMarketBillingService service) {
		BillingHelper.context = context;
		BillingHelper.service = service;
	}
	
	
    public static void requestPurchase(Context context, String productId) {
		if (isNotInitialized()) {
			return;
		}
		
    	Bundle request = makeRequestBundle("REQUEST_PURCHASE");
    	request.putString("ITEM_ID", productId);
    	try {
			Bundle response = service.sendBillingRequest(request);
			// The response holds a PendingIntent, which is sent with the caller's context to start
			// the purchase.
			PendingIntent intent = (PendingIntent) response.get("PURCHASE_INTENT");
			Intent resultIntent = new Intent();
			try {
				intent.send(context, 0, resultIntent);
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		} catch (RemoteException e) {
			Log.e("BillingHelper", "Failed, internet error maybe", e);
			// Calls isBillingSupported, which sends a second request to report whether billing
			// works at all.
			Log.e("BillingHelper", "Billing supported: " + isBillingSupported());
		}
    }

    public static void setCompletedHandler2(Handler handler) {
		completedHandler = handler;
    }
	
    /**
     * Asks the billing service to restore previous transactions.
     * @param nonce is a one-time number used for replay protection. 
     */
    public static void restoreTransactions(Long nonce) {
		if (isNotInitialized()) {
			return;
		}
	    
		Log.v("BillingHelper", "restoring previous transactions.");
		
		Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
		// The Long is unboxed here, so a null nonce throws.
		request.putLong("NONCE", nonce);
		try {
			service.sendBillingRequest(request);
		} catch (RemoteException e) {
			Log.e("BillingHelper", "Failed, internet error maybe", e);
			Log.e("BillingHelper", "Billing supported: " + isBillingSupported());
		}
    }
	
    /**
     * Verifies the signed data sent by Google Play, confirms the unlock purchase
     * and then notifies the completed handler.
     */
    protected static void verifyPurchase(String signedData, String signature) {
		// TimeSource.verifyPurchases returns the verified purchases, or null.
		ArrayList<PurchaseInfo> purchases = TimeSource.verifyPurchases(signedData, signature);
	
		if (purchases == null || purchases.isEmpty()) {
			Log.d("BillingHelper", "BillingHelper.verifyPurchase error. purchases was null");
			lastPurchase = null;
	    } else {
	    	
	    	for (PurchaseInfo purchase : purchases) {
	    		// Only the unlock product is kept; if several match, the last one wins.
	    		if (purchase.productId.equals("aurora.skyward.unlock")) {
	    			lastPurchase = purchase;
	    		}
	    	}
	    	
	    	if (lastPurchase == null) {
				Log.i("BillingHelper", "No correct purchase found.");
	    	} else {
	    		
				// The confirm request takes an array of IDs, so the single notification ID is
				// wrapped in a one-element array.
				String [] notifyIdArray = new String[1];
				notifyIdArray[0] = lastPurchase.notificationId;
				
				if (!isNotInitialized()) {
					if (notifyIdArray[0]!= null) {
						Log.v("BillingHelper", "confirming purchase.");
						Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
						request.putStringArray("NOTIFY_IDS", notifyIdArray);
						try {
							service.sendBillingRequest(request);
						} catch (RemoteException e) {
							Log.e("BillingHelper", "Failed, internet error maybe", e);
							Log.e("BillingHelper", "Billing supported: " + isBillingSupported());
						}
					} else {
						Log.d("BillingHelper", "Received confirmTransaction, not sending as not needed.");
					}
				}
	    	}
	    }
	
		// Signalled whatever the outcome, including when no verified purchase was found.
		if (completedHandler != null) {
			completedHandler.sendEmptyMessage(0);
		} else {
			Log.e("BillingHelper", "verifyPurchase error. Handler not instantiated. Have you called setCompletedHandler()?");
		}
    }
	
    public static void requestPurchaseInformation(String [] notifyIdArray) {
		if (isNotInitialized()) {
			return;
		}
		
		Log.v("BillingHelper", "getting purchase information.");
		// Request purchase information.
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");

		request.putLong("NONCE", TimeSource.generateNonce());
		request.putStringArray("NOTIFY_IDS", notifyIdArray);

		try {
			service.sendBillingRequest(request);
		} catch (RemoteException e) {
			Log.e("BillingHelper", "Failed, internet error maybe", e);
			Log.e("BillingHelper", "Billing supported: " + isBillingSupported());
		}
    }
    
    public static boolean isBillingSupported() {
    	if (isNotInitialized()) {
    		return false;
    	}
		
		Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
		
		boolean retValue = false;
		if (service != null) {
			try {
				Bundle response = service.sendBillingRequest(request);
				// Only a RESPONSE_CODE of 0 maps to RESULT_OK, so billing counts as supported only
				// for 0.
				ResponseCode responseCode = ResponseCode.fromCode((Integer) response.get("RESPONSE_CODE"));
				retValue = ResponseCode.RESULT_OK.equals(responseCode);
			} catch (RemoteException e) {
				e.printStackTrace();
				retValue = false;
			}
			
		}
			
		return retValue;
    }
    
    protected static void notifyServiceUnavailable() {
    	if (unavailableHandler != null) {
    		unavailableHandler.sendEmptyMessage(0);
    	} else {
    		Log.e("BillingHelper", "No service unavailable handler found.");
    	}
    }

    public static void setUnavailableHandler(Handler handler) {
    	unavailableHandler = handler;
    }
    
    private static boolean isNotInitialized() {
    	if (service == null || context == null) {
    		Log.e("BillingHelper", "Not fully initialized.");
    		return true;
    	}
    	
    	return false;
    }
}

/*
 * Stand-in for the market's in-app billing service, which cannot be had here. It answers every
 * request as unpaid: billing is unavailable and no purchase is ever reported.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {
	/** The response code the market gives when billing is unavailable. */
	int RESULT_BILLING_UNAVAILABLE = 3;

	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	final class Stub {
		private Stub() {
		}

		/** The service behind any binder: one that answers unpaid. */
		public static IMarketBillingService asInterface(IBinder binder) {
			return new IMarketBillingService() {
				@Override
				public Bundle sendBillingRequest(Bundle request) {
					Bundle response = new Bundle();
					response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
					return response;
				}
			};
		}
	}
}

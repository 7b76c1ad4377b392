package aurora.inapp;

/**
 * Order matters: fromCode maps ordinal 0, 1 and 2 to these constants.
 */
public enum PurchaseState {

    // Responses to requestPurchase or restoreTransactions.
    PURCHASED, CANCELED, REFUNDED;

    // Converts from an ordinal value to the PurchaseState
    public static PurchaseState fromCode(int code) {
	PurchaseState [] values = PurchaseState.values();
	// Any out-of-range code is treated as CANCELED.
	if (code < 0 || code >= values.length) {
	    return CANCELED;
	}
	return PurchaseState.values()[code];
    }
}

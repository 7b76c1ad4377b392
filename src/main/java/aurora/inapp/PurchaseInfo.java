package aurora.inapp;

/**
 * Information about a single purchase.
 */
public final class PurchaseInfo {
    public PurchaseState purchaseState;
    public String notificationId;
    public String productId;
    private String orderId;
    
    private long purchaseTime;

    // Note that this is the app-specified data in the in-app billing API
    private String developerPayload;

    /**
     * Fields are set once here. Only the state, notification ID and product ID are readable
     * outside this class.
     */
    public PurchaseInfo(PurchaseState purchaseState, String notificationId, String productId, String orderId, long purchaseTime, String developerPayload) {
	this.purchaseState = purchaseState;
	this.notificationId = notificationId;
	this.productId = productId;
	this.orderId = orderId;
	this.purchaseTime = purchaseTime;
	this.developerPayload = developerPayload;
    }
}

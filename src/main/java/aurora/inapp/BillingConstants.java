package aurora.inapp;

/**
 * Declares no members and cannot be subclassed.
 */
public final class BillingConstants {
}

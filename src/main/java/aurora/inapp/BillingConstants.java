package aurora.inapp;

/**
 * Constants of the billing protocol; cannot be subclassed.
 */
public final class BillingConstants {

    /**
     * The market's answer to a billing request; RESULT_OK is 0, any other code is an error.
     */
    public enum ResponseCode {
        RESULT_OK, RESULT_ERROR;

        public static ResponseCode fromCode(int code) {
            return code == 0 ? RESULT_OK : RESULT_ERROR;
        }
    }
}

package aurora.inapp;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Times and nonces for billing requests, and the check of the purchases the market signs.
 */
public final class TimeSource {
    /**
     * One generator is shared by every nonce.
     */
    private static final SecureRandom random = new SecureRandom();

    private TimeSource() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long generateNonce() {
        return random.nextLong();
    }

    /**
     * No public key ships with the game, so no signature can be checked and every signed
     * purchase list fails verification.
     */
    public static ArrayList<PurchaseInfo> verifyPurchases(String signedData, String signature) {
        Log.w("TimeSource", "no key to verify the purchase signature with");
        // Callers get null for every purchase list, not an empty list.
        return null;
    }
}

/*
 * Monetization modes; matches returns true only for the same constant.
 */
package aurora.menu;

public enum MonetizationMode {
    FREEMIUM,
    ADDS,
    PAYTOPLAY;

    public final boolean matches(MonetizationMode that) {
        return this.equals(that);
    }
}

package com.lanlatro.skyward_run;

/**
 * Holds no members, so no custom attribute IDs are declared for this package.
 */
public final class R$attr {
}

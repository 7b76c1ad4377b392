package com.lanlatro.skyward_run;

/**
 * Holds the single menu resource, type byte 0x09, entry 0.
 */
public final class R$menu {
    public static final int of_dashboard=0x7f090000;
}

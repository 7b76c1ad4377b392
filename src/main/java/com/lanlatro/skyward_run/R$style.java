package com.lanlatro.skyward_run;

/**
 * The single style, type byte 0x08, entry 0; applied as a theme or style by ID.
 */
public final class R$style {
    public static final int OFLoading=0x7f080000;
}

package com.lanlatro.skyward_run;

public final class R$color {
    /**
     * Resource IDs pack package, type and entry as 0xPPTTEEEE; here package 0x7f, type 0x06, entry
     * 0.
     */
    public static final int of_transparent=0x7f060000;
}

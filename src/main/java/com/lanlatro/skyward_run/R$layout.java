package com.lanlatro.skyward_run;

/**
 * Layout IDs use type byte 0x03 and run from entry 0x0000 to 0x000b, twelve layouts in name order.
 */
public final class R$layout {
    public static final int generator_test=0x7f030000;
    /**
     * Used with setContentView or an inflater; each value must match a layout resource packaged
     * with the same build.
     */
    public static final int main=0x7f030001;
    public static final int menu_layout=0x7f030002;
    public static final int nolives_dialog=0x7f030003;
    public static final int of_achievement_notification=0x7f030004;
    public static final int of_native_loader=0x7f030005;
    public static final int of_nativebrowser=0x7f030006;
    public static final int of_simple_notification=0x7f030007;
    public static final int of_two_line_notification=0x7f030008;
    public static final int of_webnav=0x7f030009;
    public static final int pause_menu=0x7f03000a;
    public static final int rate_dialog=0x7f03000b;
}

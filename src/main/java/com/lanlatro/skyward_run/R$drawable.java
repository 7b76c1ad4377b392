package com.lanlatro.skyward_run;

/**
 * Drawable IDs share type byte 0x02 and entries run densely from 0x0000 to 0x0021, one per
 * drawable, in name order.
 */
public final class R$drawable {
    public static final int icon=0x7f020000;
    public static final int mute=0x7f020001;
    public static final int mute_checkbox=0x7f020002;
    public static final int of_achievement_icon_frame=0x7f020003;
    public static final int of_achievement_icon_locked=0x7f020004;
    public static final int of_achievement_icon_unlocked=0x7f020005;
    public static final int of_achievement_notification_bkg=0x7f020006;
    public static final int of_achievement_notification_locked=0x7f020007;
    public static final int of_feint_points_white=0x7f020008;
    public static final int of_icon_dashboard_exit=0x7f020009;
    public static final int of_icon_dashboard_home=0x7f02000a;
    public static final int of_icon_dashboard_settings=0x7f02000b;
    public static final int of_icon_highscore_notification=0x7f02000c;
    public static final int of_native_loader=0x7f02000d;
    public static final int of_native_loader_progress=0x7f02000e;
    /**
     * The twelve numbered progress frames take consecutive IDs 0x7f02000f to 0x7f02001a, so they
     * can be stepped through by adding an offset to the first frame's ID.
     */
    public static final int of_native_loader_progress_01=0x7f02000f;
    public static final int of_native_loader_progress_02=0x7f020010;
    public static final int of_native_loader_progress_03=0x7f020011;
    public static final int of_native_loader_progress_04=0x7f020012;
    public static final int of_native_loader_progress_05=0x7f020013;
    public static final int of_native_loader_progress_06=0x7f020014;
    public static final int of_native_loader_progress_07=0x7f020015;
    public static final int of_native_loader_progress_08=0x7f020016;
    public static final int of_native_loader_progress_09=0x7f020017;
    public static final int of_native_loader_progress_10=0x7f020018;
    public static final int of_native_loader_progress_11=0x7f020019;
    public static final int of_native_loader_progress_12=0x7f02001a;
    public static final int of_notification_bkg=0x7f02001b;
    /**
     * These values are compile-time constants inlined into callers, so a changed ID only takes
     * effect in classes compiled against the new value.
     */
    public static final int pause=0x7f02001c;
    public static final int restart_new=0x7f02001d;
    public static final int resume_new=0x7f02001e;
    public static final int returnmenu_new=0x7f02001f;
    public static final int unlock=0x7f020020;
    public static final int unmute=0x7f020021;
}

package com.lanlatro.skyward_run;

/**
 * View IDs use type byte 0x0a; the entry numbers are not in name order here, so no ID can be
 * derived from its neighbour in this listing.
 */
public final class R$id {
    public static final int ad=0x7f0a0002;
    public static final int continueButton=0x7f0a001a;
    public static final int exitButton=0x7f0a0007;
    public static final int exit_feint=0x7f0a0021;
    /**
     * Passed to findViewById; an ID that is absent from the inflated layout yields null rather
     * than an error.
     */
    public static final int glSurface=0x7f0a0001;
    public static final int home=0x7f0a001f;
    public static final int ingameMuteButton=0x7f0a001b;
    public static final int iteration_count=0x7f0a0000;
    public static final int layout_root=0x7f0a0017;
    public static final int linearLayout1=0x7f0a0006;
    public static final int linearLayout2=0x7f0a0018;
    public static final int linearLayoutX=0x7f0a0003;
    public static final int nativebrowser=0x7f0a0011;
    public static final int of_achievement_icon=0x7f0a000a;
    public static final int of_achievement_icon_frame=0x7f0a000b;
    public static final int of_achievement_notification=0x7f0a0009;
    public static final int of_achievement_progress_icon=0x7f0a000f;
    public static final int of_achievement_score=0x7f0a000d;
    public static final int of_achievement_score_icon=0x7f0a000e;
    public static final int of_achievement_text=0x7f0a000c;
    public static final int of_icon=0x7f0a0012;
    public static final int of_text=0x7f0a0013;
    public static final int of_text1=0x7f0a0014;
    public static final int of_text2=0x7f0a0015;
    public static final int progress=0x7f0a0010;
    public static final int rate_later=0x7f0a001d;
    public static final int rate_never=0x7f0a001e;
    public static final int rate_yes=0x7f0a001c;
    public static final int restartButton=0x7f0a0019;
    public static final int settings=0x7f0a0020;
    public static final int textView1=0x7f0a0004;
    public static final int textView2=0x7f0a0005;
    public static final int unlock=0x7f0a0008;
    public static final int webview=0x7f0a0016;
}

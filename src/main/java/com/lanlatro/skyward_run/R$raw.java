package com.lanlatro.skyward_run;

/**
 * Raw resource IDs use type byte 0x05 and run densely from 0x0000 to 0x00a0, 161 entries in name
 * order.
 */
public final class R$raw {
    /**
     * Opened with openRawResource or handed to a media or sound loader; the ID only names the file
     * and says nothing of its format.
     */
    public static final int actionmusic_extended_looped_014=0x7f050000;
    public static final int adg_start=0x7f050001;
    public static final int amulet1=0x7f050002;
    public static final int aurora_death_sequence3=0x7f050003;
    public static final int aurora_run_atlas=0x7f050004;
    public static final int backround_forest=0x7f050005;
    public static final int bghelp=0x7f050006;
    public static final int bgmenu=0x7f050007;
    public static final int branch1=0x7f050008;
    public static final int branch1_top=0x7f050009;
    public static final int branch2=0x7f05000a;
    public static final int branch2_top=0x7f05000b;
    public static final int branch3=0x7f05000c;
    public static final int branch3_top=0x7f05000d;
    public static final int branch4=0x7f05000e;
    public static final int branch4_top=0x7f05000f;
    public static final int branch5=0x7f050010;
    public static final int branch5_top=0x7f050011;
    public static final int cliff_crack1=0x7f050012;
    public static final int cliff_crack2=0x7f050013;
    public static final int cliff_crack3=0x7f050014;
    public static final int cliffside1=0x7f050015;
    public static final int cliffside3=0x7f050016;
    public static final int cliffside_fog_sini1_temp=0x7f050017;
    public static final int collect_1=0x7f050018;
    public static final int collect_2=0x7f050019;
    public static final int collect_3=0x7f05001a;
    public static final int demon1=0x7f05001b;
    public static final int demon10=0x7f05001c;
    public static final int demon11=0x7f05001d;
    public static final int demon12=0x7f05001e;
    public static final int demon15=0x7f05001f;
    public static final int demon16=0x7f050020;
    public static final int demon17=0x7f050021;
    public static final int demon18=0x7f050022;
    public static final int demon21=0x7f050023;
    public static final int demon23=0x7f050024;
    public static final int demon4=0x7f050025;
    public static final int demon5=0x7f050026;
    public static final int demon8=0x7f050027;
    public static final int drop_1=0x7f050028;
    public static final int drop_2=0x7f050029;
    public static final int drop_3=0x7f05002a;
    public static final int enough_collected=0x7f05002b;
    public static final int fence_long=0x7f05002c;
    public static final int fence_short=0x7f05002d;
    public static final int font_alpha2_1=0x7f05002e;
    /**
     * Entries follow string order, not numeric order: footstep_10 to footstep_13 (0x7f050030 to
     * 0x7f050033) fall between footstep_1 and footstep_2, so looping footstep_1 plus an offset
     * does not visit the sounds in numeric order.
     */
    public static final int footstep_1=0x7f05002f;
    public static final int footstep_10=0x7f050030;
    public static final int footstep_11=0x7f050031;
    public static final int footstep_12=0x7f050032;
    public static final int footstep_13=0x7f050033;
    public static final int footstep_2=0x7f050034;
    public static final int footstep_3=0x7f050035;
    public static final int footstep_4=0x7f050036;
    public static final int footstep_5=0x7f050037;
    public static final int footstep_6=0x7f050038;
    public static final int footstep_7=0x7f050039;
    public static final int footstep_8=0x7f05003a;
    public static final int footstep_9=0x7f05003b;
    public static final int glow=0x7f05003c;
    public static final int hand_glow=0x7f05003d;
    public static final int hit_1=0x7f05003e;
    public static final int hit_2=0x7f05003f;
    public static final int ice_crackle_1=0x7f050040;
    public static final int ice_crackle_2=0x7f050041;
    public static final int ice_crackle_3=0x7f050042;
    public static final int ice_drop_1=0x7f050043;
    public static final int ice_drop_2=0x7f050044;
    public static final int ice_drop_3=0x7f050045;
    public static final int icicle_down_spike=0x7f050046;
    public static final int icon1=0x7f050047;
    public static final int icon2=0x7f050048;
    public static final int icon_loading=0x7f050049;
    public static final int introscreen2=0x7f05004a;
    public static final int jump_1=0x7f05004b;
    public static final int jump_2=0x7f05004c;
    public static final int jump_3=0x7f05004d;
    public static final int jump_4=0x7f05004e;
    public static final int jump_5=0x7f05004f;
    /**
     * Because IDs follow name order, adding or renaming a raw file shifts every later ID, which is
     * why code must refer to these fields by name, not by a stored number.
     */
    public static final int level_instructions=0x7f050050;
    public static final int levellabels=0x7f050051;
    public static final int loading=0x7f050052;
    public static final int logo=0x7f050053;
    public static final int menu_button4_faded_eqd_slw=0x7f050054;
    public static final int menubtns=0x7f050055;
    public static final int mountain=0x7f050056;
    public static final int ndfc_start=0x7f050057;
    public static final int noise=0x7f050058;
    public static final int purge2=0x7f050059;
    public static final int rock_platform1=0x7f05005a;
    public static final int rock_platform10=0x7f05005b;
    public static final int rock_platform2=0x7f05005c;
    public static final int rock_platform3=0x7f05005d;
    public static final int rock_platform4=0x7f05005e;
    public static final int rock_platform5=0x7f05005f;
    public static final int rock_platform6=0x7f050060;
    public static final int rock_platform7=0x7f050061;
    public static final int rock_platform8=0x7f050062;
    public static final int rock_platform9=0x7f050063;
    public static final int runnernumbers=0x7f050064;
    public static final int scream_1=0x7f050065;
    public static final int scream_2=0x7f050066;
    public static final int sky_backround2=0x7f050067;
    public static final int spikesdown=0x7f050068;
    public static final int spikesup=0x7f050069;
    public static final int splash_sheet1=0x7f05006a;
    public static final int t1_top1=0x7f05006b;
    public static final int t1_top2=0x7f05006c;
    public static final int t1_top3=0x7f05006d;
    public static final int t1_top4=0x7f05006e;
    public static final int t1_top5=0x7f05006f;
    public static final int t1_trunk1=0x7f050070;
    public static final int t1_trunk2=0x7f050071;
    public static final int t1_trunk3=0x7f050072;
    public static final int t1_trunk4=0x7f050073;
    public static final int t2_top1=0x7f050074;
    public static final int t2_top2=0x7f050075;
    public static final int t2_top3=0x7f050076;
    public static final int t2_trunk1=0x7f050077;
    public static final int t2_trunk2=0x7f050078;
    public static final int t2_trunk3=0x7f050079;
    public static final int t2_trunk4=0x7f05007a;
    public static final int text_credits=0x7f05007b;
    public static final int text_creditsheading=0x7f05007c;
    public static final int text_howtoplay=0x7f05007d;
    public static final int tower=0x7f05007e;
    public static final int ui_levelamulet=0x7f05007f;
    /**
     * Numbered vipunen frames also sort as strings: vipunen10 (0x7f050081) comes before vipunen4
     * (0x7f05008c), so frame order has to come from the names, not from the IDs.
     */
    public static final int vipunen1=0x7f050080;
    public static final int vipunen10=0x7f050081;
    public static final int vipunen13=0x7f050082;
    public static final int vipunen16=0x7f050083;
    public static final int vipunen19=0x7f050084;
    public static final int vipunen22=0x7f050085;
    public static final int vipunen25=0x7f050086;
    public static final int vipunen28=0x7f050087;
    public static final int vipunen31=0x7f050088;
    public static final int vipunen34=0x7f050089;
    public static final int vipunen37=0x7f05008a;
    public static final int vipunen38=0x7f05008b;
    public static final int vipunen4=0x7f05008c;
    public static final int vipunen7=0x7f05008d;
    public static final int vipunen9=0x7f05008e;
    public static final int vipunen_approach1=0x7f05008f;
    public static final int vipunen_approach2=0x7f050090;
    public static final int vipunen_approach3=0x7f050091;
    public static final int vipunen_approach4=0x7f050092;
    public static final int vipunen_approach_hum=0x7f050093;
    public static final int vipunen_approach_hum_2=0x7f050094;
    public static final int vipunen_depart_hum=0x7f050095;
    public static final int vipunen_depart_hum_2=0x7f050096;
    public static final int vipunen_hand=0x7f050097;
    public static final int vipunen_sitting1=0x7f050098;
    public static final int vipunen_sitting2=0x7f050099;
    public static final int vipunen_sitting2_eyes=0x7f05009a;
    public static final int vipunen_smash=0x7f05009b;
    public static final int vipunen_smash2=0x7f05009c;
    public static final int watersplash=0x7f05009d;
    public static final int wing_1=0x7f05009e;
    public static final int wing_2=0x7f05009f;
    public static final int wing_3=0x7f0500a0;
}

package com.lanlatro.skyward_run;

/**
 * String IDs use type byte 0x07; the entries are not in name order, e.g. app_name is 0x7f07002b
 * while of_key_cannot_be_null is 0x7f070000.
 */
public final class R$string {
    /**
     * Resolved with getString; the text depends on the device locale, while the ID stays the same.
     */
    public static final int app_name=0x7f07002b;
    public static final int hello=0x7f07002a;
    public static final int of_achievement_load_null=0x7f070008;
    public static final int of_achievement_unlock_null=0x7f070007;
    public static final int of_achievement_unlocked=0x7f070016;
    public static final int of_banned_dialog=0x7f070023;
    public static final int of_bitmap_decode_error=0x7f070018;
    public static final int of_cancel=0x7f070012;
    public static final int of_cant_compress_blob=0x7f070014;
    public static final int of_crash_report_query=0x7f070020;
    public static final int of_device=0x7f07000e;
    public static final int of_error_parsing_error_message=0x7f07001a;
    public static final int of_exit_feint=0x7f070025;
    public static final int of_file_not_found=0x7f070019;
    public static final int of_home=0x7f070022;
    public static final int of_id_cannot_be_null=0x7f070002;
    public static final int of_io_exception_on_download=0x7f070013;
    public static final int of_ioexception_reading_body=0x7f07001c;
    public static final int of_key_cannot_be_null=0x7f070000;
    public static final int of_low_memory_profile_pic=0x7f07000a;
    public static final int of_malformed_request_error=0x7f070029;
    public static final int of_name_cannot_be_null=0x7f070003;
    public static final int of_no=0x7f07000f;
    public static final int of_no_blob=0x7f070015;
    public static final int of_no_video=0x7f070021;
    public static final int of_nodisk=0x7f07000c;
    /**
     * Its name marks it as a format string, to be filled through getString with arguments; the
     * placeholders it expects live in the string resource, not here.
     */
    public static final int of_now_logged_in_as_format=0x7f07001e;
    public static final int of_null_icon_url=0x7f070006;
    public static final int of_offline_notification=0x7f070026;
    public static final int of_offline_notification_line2=0x7f070027;
    public static final int of_ok=0x7f070011;
    public static final int of_profile_pic_changed=0x7f07001f;
    public static final int of_profile_picture_download_failed=0x7f07000b;
    public static final int of_profile_url_null=0x7f070009;
    public static final int of_score_submitted_notification=0x7f070028;
    public static final int of_sdcard=0x7f07000d;
    public static final int of_secret_cannot_be_null=0x7f070001;
    public static final int of_server_error_code_format=0x7f07001b;
    public static final int of_settings=0x7f070024;
    public static final int of_switched_accounts=0x7f07001d;
    public static final int of_timeout=0x7f070017;
    public static final int of_unexpected_response_format=0x7f070004;
    public static final int of_unknown_server_error=0x7f070005;
    public static final int of_yes=0x7f070010;
}

/*
 * Holds the integer codes for counted user actions, used as the key that HikStat records. Callers
 * pass a constant to HikStat.onEvent(context, action), and it ends up in the logged line as
 * "key:<number>". Nothing here is computed or stored at run time; the class only names the
 * numbers.
 */
package com.videogo.stat;

/**
 * The user actions the app counts (see HikStat.onEvent). Each has its own number; the prefix
 * names the screen: LOGIN sign-in, CL camera list, DD device details, RP live view, RRP
 * playback, MT main tabs, AM account, EM alarm messages, SP7 notices.
 */
public final class HikAction {
    /**
     * The 51 codes run consecutively from 10001 to 10051, one per constant with no gaps or
     * repeats. A new action needs a number outside this range, or two actions would share one key
     * in the log.
     */
    public static final int ACTION_Kneading = 10001;
    public static final int ACTION_Login_password_show = 10002;
    public static final int ACTION_Login_verifyCode_get_again = 10003;
    public static final int ACTION_MYCAMERALIST_add = 10004;
    public static final int ACTION_MYCAMERALIST_moreinfo = 10005;
    public static final int ACTION_MYCAMERALIST_play = 10006;
    public static final int ACTION_MYCAMERALIST_setting = 10007;
    public static final int ACTION_MYCAMERALLIST_click = 10008;
    public static final int ACTION_PABCK_CLOUD_MORE_LOCAL = 10009;
    public static final int ACTION_PBACK_CLOUD_AUTO_CANCEL = 10010;
    public static final int ACTION_PBACK_CLOUD_DOWNLOAD = 10011;
    public static final int ACTION_PBACK_CLOUD_capture = 10012;
    public static final int ACTION_PBACK_CLOUD_nextrecord = 10013;
    public static final int ACTION_PBACK_CLOUD_pause = 10014;
    public static final int ACTION_PBACK_CLOUD_play = 10015;
    public static final int ACTION_PBACK_CLOUD_record = 10016;
    public static final int ACTION_PBACK_CLOUD_replay = 10017;
    public static final int ACTION_PBACK_CLOUD_thumbnail = 10018;
    public static final int ACTION_PBACK_thumbnail = 10019;
    public static final int ACTION_SHARE_FRIEND_accept = 10020;
    public static final int ACTION_SHARE_FRIEND_reject = 10021;
    /**
     * From here on, names use the screen prefixes, and numbering simply continues after the last
     * ACTION_ code at 10021.
     */
    public static final int AM_modPsd_confirm = 10022;
    public static final int CL_failRetry = 10023;
    public static final int CL_refresh = 10024;
    public static final int DD_closeDefence = 10025;
    public static final int DD_closeEncode = 10026;
    public static final int DD_closeOfflineNotice = 10027;
    public static final int DD_delete = 10028;
    public static final int DD_deviceUpdate = 10029;
    public static final int DD_modifyName = 10030;
    public static final int DD_openDefence = 10031;
    public static final int DD_openEncode = 10032;
    public static final int DD_openOfflineNotice = 10033;
    public static final int DD_wifiConfig = 10034;
    public static final int EM_remotePlay = 10035;
    public static final int LOGIN_forgetPsd = 10036;
    /**
     * For example, HikStat.onEvent(context, LOGIN_login) logs "key:10037 value:1" with equal begin
     * and end times and code 0.
     */
    public static final int LOGIN_login = 10037;
    public static final int LOGIN_reg = 10038;
    public static final int MT_message = 10039;
    public static final int MT_more = 10040;
    public static final int RP_highQuality = 10041;
    public static final int RP_lowQuality = 10042;
    public static final int RP_midQuality = 10043;
    public static final int RRP_pause = 10044;
    public static final int RRP_play1 = 10045;
    public static final int RRP_screenRotate = 10046;
    public static final int RRP_seekPlay = 10047;
    public static final int RRP_snap = 10048;
    public static final int RRP_startRec = 10049;
    public static final int RRP_stopRec = 10050;
    /**
     * SP7_notice holds the highest code in use, so the next free number is 10052.
     */
    public static final int SP7_notice = 10051;

    /**
     * Private, so the class cannot be instantiated and serves only as a holder of constants.
     */
    private HikAction() {
    }
}

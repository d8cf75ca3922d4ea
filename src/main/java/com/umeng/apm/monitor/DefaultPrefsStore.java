package com.umeng.apm.monitor;

/**
 * Short-named access to the app's default preferences ({@link UserPrefs}); {@link b} holds the keys.
 * Readers: a(key, default) for long/boolean/int, b(key, default) and b(key) for strings, c(key) for
 * an int, d(name) for a resource version. Writers: b(key, value) for long/boolean/int, a(key, value)
 * and c(key, value) for strings.
 */
public final class DefaultPrefsStore {

    private static final DefaultPrefsStore INSTANCE = new DefaultPrefsStore();

    private DefaultPrefsStore() {
    }

    public static DefaultPrefsStore a() {
        return INSTANCE;
    }

    private static UserPrefs prefs() {
        return UserPrefs.getInstance();
    }

    public long a(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public boolean a(String key, boolean defaultValue) {
        return prefs().getBooleanOrDefault(key, defaultValue);
    }

    public int a(String key, int defaultValue) {
        return prefs().getIntOrDefault(key, defaultValue);
    }

    public void a(String key, String value) {
        prefs().setString(key, value);
    }

    public void b(String key, long value) {
        prefs().saveLong(key, value);
    }

    public void b(String key, boolean value) {
        prefs().saveBoolean(key, value);
    }

    public void b(String key, int value) {
        prefs().saveInt(key, value);
    }

    public String b(String key, String defaultValue) {
        return prefs().getStringOrDefault(key, defaultValue);
    }

    /** A missing key reads as "". */
    public String b(String key) {
        return prefs().getString(key);
    }

    /** A missing key reads as 0. */
    public int c(String key) {
        return prefs().getInt(key);
    }

    public void c(String key, String value) {
        prefs().saveString(key, value);
    }

    /** Version saved for a downloaded resource file (see UserPrefs.getUiInt). */
    public int d(String fileName) {
        return prefs().getUiInt(fileName);
    }

    /** Preference keys. */
    public static class b {
        /** Youku account name. */
        public static final String n = "ui_video_username";
        /** Member type and expiry of the signed-in user. */
        public static final String r = "member_type";
        public static final String s = "member_expire_time";
        /** Time of the last sign-in check (login with code). */
        public static final String z = "ui_last_check_time";
        /** Time a verification code was last sent for a password reset or code check. */
        public static final String A = "ui_last_sms_check_time";
        /** Feedback notice flag and its text. */
        public static final String B = "ui_feedback_bulletin";
        public static final String F = "ui_msg_feedback_flag";
        /** Time the last SMS / voice verification code was requested. */
        public static final String I = "ui_last_send_time";
        /** Reward state of the last published article (1 = on). */
        public static final String W = "Article_reward";
        /** Last known location, as text. */
        public static final String ab = "last_latitude";
        public static final String ac = "lastlongitude";
        /** Chat-room (IM) sign of the user. */
        public static final String ae = "yx_im_sign";
        /** Whether the user's mine page is blacked out. */
        public static final String af = "mine_black";
        /** Trades waiting to be reported. */
        public static final String ag = "trade_result";
        /** Reward message of the wallet page. */
        public static final String ak = "reward_msg";
        /** Promo shown after sharing. */
        public static final String ap = "promo_after_share";
        /** Festival style of the bottom bar. */
        public static final String ax = "icon_festival_bean";
    }
}

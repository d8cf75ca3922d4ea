/*
 * Wraps the app's default SharedPreferences in a lazily built singleton with typed getters and
 * setters. The instance is created on the first getInstance call, when the nested holder class
 * initializes, and reads StoreManager.context only then, so that context must be set beforehand.
 * Most writers commit synchronously, while saveStringAsync applies instead. Some helpers add a
 * "ui_" prefix to the key, and PrefKeys gathers key strings.
 */
package com.umeng.apm.monitor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eltator.ivwen.storage.StoreManager;

public class UserPrefs {
    /**
     * Fixed at construction; every method reads or writes this one file.
     */
    private SharedPreferences prefs;

    private UserPrefs() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(StoreManager.context);
    }

    public static UserPrefs getInstance() {
        return PreferencesHolder.INSTANCE;
    }

    /**
     * Returns a new editor each call; nothing is saved until the caller commits or applies it.
     */
    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public boolean hasKey(String key) {
        // True when the key exists, whatever its type or value.
        return prefs.contains(key);
    }

    public void setString(String key, String value) {
        // Same effect as saveString: put, then a blocking commit whose boolean result is ignored.
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // Missing keys read as an empty string; a key stored with another type makes getString
        // throw ClassCastException.
        return prefs.getString(key, "");
    }

    public int getInt(String key) {
        // Missing keys read as 0, so a stored 0 and an absent key cannot be told apart; use hasKey
        // for that.
        return prefs.getInt(key, 0);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveStringAsync(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so this returns
        // before the write finishes and reports no failure.
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        // The caller supplies the default returned for a missing key, unlike getString and getInt,
        // which fix theirs.
        return prefs.getLong(key, defaultValue);
    }

    public void saveFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getUiInt(String key) {
        // Reads "ui_" + key, so getUiInt("count") looks up "ui_count"; passing a PrefKeys value
        // that already starts with "ui_" doubles the prefix.
        return prefs.getInt("ui_" + key, 0);
    }

    public void saveUiInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Must use the same prefix as getUiInt for the pair to round-trip.
        editor.putInt("ui_" + key, value);
        editor.commit();
    }


    /**
     * Returns true only the first time it is called for a given version and false after that. For
     * version 5 the flag key is "ui_version5": absent means true, and the method then stores false
     * so the next call returns false.
     */
    public boolean isFirstRunForVersion(int version) {
        boolean result = prefs.getBoolean("ui_version" + version, true);
        if (result) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ui_version" + version, false);
            // Written with commit so the flag is on disk before true is returned.
            editor.commit();
        }
        return result;
    }

    private static class PreferencesHolder {
        /**
         * Built when PreferencesHolder is first touched, which happens in getInstance; JVM class
         * initialization makes this run once.
         */
        private static UserPrefs INSTANCE = new UserPrefs();
    }


    /**
     * Key names for this file. Fields are public static but not final, so assigning one changes
     * the key every later caller uses. Prefixes are mixed: some keys start with "ui_", others do
     * not.
     */
    public static class PrefKeys {
        public static String LAST_COMPLETED_TIME = "ui_last_completed_time";
        public static String FEEDBACK_BULLETIN = "ui_feedback_bulletin";
        public static String BULLETIN_DESC = "ui_bulletin_desc";
        public static String BULLETIN_URL = "ui_bulletin_url";
        public static String MSG_NOTICE_FLAG = "ui_msg_notice_flag";
        public static String MSG_FEEDBACK_FLAG = "ui_msg_feedback_flag";
        public static String LAST_BIND_TIME = "ui_last_bind_time";
        public static String ENABLE_REWARD = "ui_enable_reward";
        public static String LAST_SEND_TIME = "ui_last_send_time";
        public static String SIGNATURE = "ui_signature";
        public static String BEDGE_IMG_URL = "ui_bedge_img_url";
        public static String SIGNATURE_CHECKED = "ui_signature_checked";
        public static String GENDER = "ui_gender";
        public static String GENDER_CHECKED = "ui_gender_checked";
        public static String BIRTHDAY = "ui_birthday";
        public static String BIRTHDAY_CHECKED = "ui_birthday_checked";
        public static String REG_TIME = "ui_reg_time";
        public static String MEMBER_TYPE = "member_type";
        public static String MEMBER_EXPIRE_TIME = "member_expire_time";
        public static String MEMBER_QQ_GROUP = "member_qq_group";
        public static String FAMOUS_TYPE = "famous_type";
        public static String THEME_TEXT_POSITION = "THEME_TEXT_POSITION";
        public static String ARTICLE_REWARD = "Article_reward";
        public static String BULLETIN_TYPE = "bulletin_type";
        public static String BULLETIN_TITLE = "bulletin_title";
        public static String LAST_LATITUDE = "last_latitude";
        public static String VIP_CODE = "VIP_CODE";
        public static String IS_NEW_REGISTER_USER = "is_new_register_user";
        public static String WECHAT_UNION_ID = "wechat_union_id";
        public static String WX_OPEN_ID = "wx_open_id";
        public static String CONTAINERS = "CONTAINERS";
        public static String MINE_CIRCLE_COUNT = "MINE_CIRCLE_COUNT";
        /**
         * COPY_HX_OLD_DATA and COPY_HX_OLD_DATA_TIME end in an underscore, unlike the other keys.
         */
        public static String COPY_HX_OLD_DATA = "COPY_HX_OLD_DATA_";
        public static String COPY_HX_OLD_DATA_TIME = "COPY_HX_OLD_DATA_TIME_";
        public static String APP_LAUNCH_DATE = "APP_LAUNCH_DATE";
        public static String APP_LAUNCH_LAST_DATE = "APP_LAUNCH_LAST_DATE";
        public static String SHOW_UNBIND_PHONE_NOTIFICATION = "SHOW_UNBIND_PHONE_NOTIFICATION";
        public static String SHOW_ORIGIN_POINT = "SHOW_ORIGIN_POINT";
        public static String HOT_AD_TIMESTAMP = "HOT_AD_TIMESTAMP";
        /**
         * LAST_LONGITUDE is "lastlongitude" with no underscore, while LAST_LATITUDE is
         * "last_latitude".
         */
        public static String LAST_LONGITUDE = "lastlongitude";
        public static String LAST_FLOAT_LATITUDE = "LAST_FLOAT_LATITUDE";
        public static String LAST_FLOAT_LONGITUDE = "LAST_FLOAT_LONGITUDE";
        public static String LAST_UPLOAD_LOCATION_TIME = "last_uploadlocationtime";
        public static String YX_IM_SIGN = "yx_im_sign";
        public static String MINE_BLACK = "mine_black";
        public static String PHONE = "ui_phone";
        public static String REFERENCE = "ui_reference";
        public static String TRADE_RESULT = "trade_result";
        public static String REGISTER_STATE = "register_state";
        public static String LABEL_IMG_URL = "label_img_url";
        public static String CONTAINER_LIST = "container_list";
        public static String REWARD_MSG = "reward_msg";
        public static String PROVINCE = "provice";
        public static String CAREER = "career";
        public static String CITY = "city";
        public static String REG_STATE = "reg_state";
        public static String PROMO_AFTER_SHARE = "promo_after_share";
        public static String LAST_PROMO_TIME = "LAST_PROMO_TIME";
        public static String PHONE_VOTESWITCH = "PHONE_VOTESWITCH";
        public static String PHONE_MUSICSWITH = "PHONE_MUSICSWITH";
        public static String MODIFYINFO_SWITCH = "modifyinfo_switch";
        public static String MODIFYINFO_CONTENT = "modifyinfo_content";
        public static String SUPER_FILTER_WORD = "SUPER_FILTER_WORD";
        public static String BALANCE = "balance";
        public static String BONUS_SHARE_ARTICLE = "bonus_share_article";
        public static String NICKNAME_REMAINING_UPDATE_COUNT = "nickname_remaining_update_count";
        public static String NICKNAME_NEXT_MODIFY_TIMESTAMP = "nickname_next_modify_timestamp";

        /**
         * USER_ID and TOKEN here are "ui_"-prefixed and differ from the "token" key TokenStore
         * writes to its own file.
         */
        public static String USER_ID = "ui_id";
        public static String TOKEN = "ui_token";
        public static String GUEST_ID = "ex_guest_id";
        public static String WECHAT_BOUND = "ui_wechat_bound";
        public static String WEIBO_BOUND = "ui_weibo_bound";
        public static String PHONE_NUMBER = "ui_phone_number";
        public static String VWEN_BOUND = "ui_vwen_bound";
        public static String QQ_BOUND = "ui_qq_bound";
        public static String NICKNAME = "ui_nickname";
        public static String HEAD_IMG_URL = "ui_head_img_url";
        public static String HEAD_ATTACH_IMG = "head_attach_img";
        public static String BADGE = "badge"; //徽章图标
        public static String VIDEO_USERNAME = "ui_video_username";
        public static String NEED_WATERMARK = "ui_need_watermark";
        public static String APPEND_NICKNAME = "ui_append_nickname";
        public static String ARTICLE_DOMAIN = "ui_article_domain";
        public static String FOLLOWER_COUNT = "ui_follower_count";
        public static String FOLLOW_COUNT = "ui_follow_count";
        public static String RATE_SHARE_COUNT = "ui_rate_share_count";
        public static String RATE_READ_COUNT = "ui_rate_read_count";
        public static String LAST_LOGIN_ID = "ui_lastloginid";
        public static String AUTOPLAY_MUSIC = "ui_autoplay_music";
        public static String FIRST_SET_MUSIC = "ui_first_set_music";
        // 绑定手机号信息
        public static String BIND_PHONE_NOTICE = "ui_bind_phone_notice";
        public static String LAST_CHECK_TIME = "ui_last_check_time";

    }
}

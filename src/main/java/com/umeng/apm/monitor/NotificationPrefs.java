/*
 * Stores and loads notification settings in a SharedPreferences file named per current account.
 * The status bar config is turned into a JSON string by writeNotificationConfig and rebuilt field
 * by field by readNotificationConfig, so both must use the same key names; two booleans and a
 * subscribe time are plain preference values. Every write commits synchronously.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.eltator.mpnotice.yxin.YunXinState;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 通知配置信息存取
 */
public class NotificationPrefs {
    /**
     * 消息配置存取
     */
    public static boolean isMessageIgnored() {
        // Defaults to false when the key was never stored.
        return readBoolean("KEY_MSG_IGNORE", false);
    }

    public static boolean isNotifyToggleOn() {
        // Defaults to true, so notifications count as on until the key holds false.
        return readBoolean("sb_notify_toggle", true);
    }

    public static void saveNotificationConfig(StatusBarNotificationConfig config) {
        writeNotificationConfig("KEY_STATUS_BAR_NOTIFICATION_CONFIG", config);
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return readNotificationConfig("KEY_STATUS_BAR_NOTIFICATION_CONFIG");
    }

    public static void saveSubscribeTime(long time) {
        writeLong("KEY_SUBSCRIBE_TIME", time);
    }

    public static long getSubscribeTime() {
        // Returns 0 when no subscribe time was ever saved.
        return readLong("KEY_SUBSCRIBE_TIME", 0);
    }

    private static StatusBarNotificationConfig readNotificationConfig(String key) {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        String jsonString = getPrefs().getString(key, "");
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            // Returns null here rather than a default config, so callers must handle both null and
            // a config object.
            if (jsonObject == null) {
                return null;
            }
            config.downTimeBegin = jsonObject.getString("downTimeBegin");
            config.downTimeEnd = jsonObject.getString("downTimeEnd");
            config.downTimeToggle = jsonObject.getBoolean("downTimeToggle");
            config.ring = jsonObject.getBoolean("ring");
            config.vibrate = jsonObject.getBoolean("vibrate");
            // getIntValue gives 0 for a missing key, while getBoolean and getString give null.
            config.notificationSmallIconId = jsonObject.getIntValue("notificationSmallIconId");
            config.notificationSound = jsonObject.getString("notificationSound");
            config.hideContent = jsonObject.getBoolean("hideContent");
            config.ledARGB = jsonObject.getIntValue("ledargb");
            config.ledOnMs = jsonObject.getIntValue("ledonms");
            config.ledOffMs = jsonObject.getIntValue("ledoffms");
            config.titleOnlyShowAppName = jsonObject.getBoolean("titleOnlyShowAppName");
            config.notificationFolded = jsonObject.getBoolean("notificationFolded");
            String entrance = jsonObject.getString("notificationEntrance");
            if (entrance != null) {
                // Loads the class by the name stored in writeNotificationConfig; an unknown name
                // throws and is caught below.
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            }
            config.notificationColor = jsonObject.getInteger("notificationColor");
        } catch (Exception e) {
            // Any exception stops reading, and the config is returned with only the fields set
            // before it.
            e.printStackTrace();
        }
        return config;
    }

    /**
     * The LED keys are lowercase (ledargb, ledonms, ledoffms) here and in the reader, and must
     * stay matched.
     */
    private static void writeNotificationConfig(String key, StatusBarNotificationConfig value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys put before a failing step are kept and the rest are skipped. A null
            // notificationEntrance is left out of the JSON, and the other keys are still written.
            jsonObject.put("downTimeBegin", value.downTimeBegin);
            jsonObject.put("downTimeEnd", value.downTimeEnd);
            jsonObject.put("downTimeToggle", value.downTimeToggle);
            jsonObject.put("ring", value.ring);
            jsonObject.put("vibrate", value.vibrate);
            jsonObject.put("notificationSmallIconId", value.notificationSmallIconId);
            jsonObject.put("notificationSound", value.notificationSound);
            jsonObject.put("hideContent", value.hideContent);
            jsonObject.put("ledargb", value.ledARGB);
            jsonObject.put("ledonms", value.ledOnMs);
            jsonObject.put("ledoffms", value.ledOffMs);
            jsonObject.put("titleOnlyShowAppName", value.titleOnlyShowAppName);
            jsonObject.put("notificationFolded", value.notificationFolded);
            if (value.notificationEntrance != null) {
                // Stored as the fully qualified class name so the reader can load it with
                // Class.forName.
                jsonObject.put("notificationEntrance", value.notificationEntrance.getName());
            }
            jsonObject.put("notificationColor", value.notificationColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is saved whether or not building it threw; commit blocks until written, and its
        // boolean result is ignored.
        editor.putString(key, jsonObject.toString());
        editor.commit();
    }

    private static boolean readBoolean(String key, boolean defaultValue) {
        // Reads from the current account's file, so the same key can hold different values per
        // account.
        return getPrefs().getBoolean(key, defaultValue);
    }

    private static void writeLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private static long readLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    static SharedPreferences getPrefs() {
        // File name is "Demo." plus the current account, so settings follow the logged-in account;
        // a null account gives "Demo.null" by string concatenation.
        return YunXinState.getAppContext().getSharedPreferences("Demo." + YunXinState.getCurrentAccount(), Context.MODE_PRIVATE);
    }
}

package com.mob.adsdk.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

/** The SDK's small key-value store (oaid, advertising id, user agent). */
public final class SdkStorage {
    private static SharedPreferences prefs;

    public static synchronized void init() {
        Context context = MobSDK.getContext();
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences("mob_ad_sdk", Context.MODE_PRIVATE);
        }
    }

    private static String get(String key) {
        init();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static void set(String key, String value) {
        init();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getOaidInfo() { return get("oaid"); }

    public static void setOaidInfo(String value) { set("oaid", value); }

    public static String getAdvertisingId() { return get("advertising_id"); }

    public static void setAdvertisingId(String value) { set("advertising_id", value); }

    public static String getUserAgent() { return get("user_agent"); }
}

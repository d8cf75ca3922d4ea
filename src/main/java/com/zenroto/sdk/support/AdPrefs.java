package com.zenroto.sdk.support;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored config: cache time, bundle key, city, keyword and the sm flag. */
public final class AdPrefs {
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("mt_ad_prefs", Context.MODE_PRIVATE);
    }

    public static long getCacheTime(Context c) { return prefs(c).getLong("cache_time", 0L); }

    public static void saveCacheTime(Context c, long time) { prefs(c).edit().putLong("cache_time", time).apply(); }

    public static void saveBundleKey(Context c, String key) { prefs(c).edit().putString("bundle_key", key).apply(); }

    public static void saveCityInfo(Context c, String city) { prefs(c).edit().putString("city_info", city).apply(); }

    public static void saveKeyword(Context c, String keyword) { prefs(c).edit().putString("keyword", keyword).apply(); }

    public static void saveSm(Context c, int sm) { prefs(c).edit().putInt("sm", sm).apply(); }
}

package com.mob.adsdk.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

/**
 * Splash material cache by level (1 image, 2 video): the cached ad response, its extra (the local
 * material path) and its expiry time.
 */
public final class AdCache {
    private static int creativeType = 1;

    private static SharedPreferences prefs() {
        Context context = MobSDK.getContext();
        return context == null ? null : context.getSharedPreferences("mob_ad_cache", Context.MODE_PRIVATE);
    }

    public static void setCreativeType(int type) {
        creativeType = type;
    }

    /** Caches the response of the ad being shown under level creativeType, for ttlMillis. */
    public static void put(String cacheKey, String filePath, long ttlMillis, int level) {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        p.edit().putString("ad" + level, cacheKey).putString("extra" + level, filePath)
                .putLong("expire" + level, System.currentTimeMillis() + ttlMillis).apply();
    }

    public static boolean isEmpty(int level) {
        SharedPreferences p = prefs();
        return p == null || p.getString("ad" + level, null) == null;
    }

    public static long getExpireTime(int level) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong("expire" + level, 0);
    }

    public static String getCachedAd(int level) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString("ad" + level, null);
    }

    public static String getCachedExtra(int level) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString("extra" + level, null);
    }
}

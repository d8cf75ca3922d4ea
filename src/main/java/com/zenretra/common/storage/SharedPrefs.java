package com.zenretra.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's key-value store; a value comes back with the type of the default given. */
public final class SharedPrefs {
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("qa_ad_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(Context c, String key, Object def) {
        SharedPreferences p = prefs(c);
        if (def instanceof Long) return p.getLong(key, (Long) def);
        if (def instanceof Integer) return p.getInt(key, (Integer) def);
        if (def instanceof Boolean) return p.getBoolean(key, (Boolean) def);
        return p.getString(key, def == null ? null : String.valueOf(def));
    }

    public static void put(Context c, String key, Object value) {
        SharedPreferences.Editor e = prefs(c).edit();
        if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, value == null ? null : String.valueOf(value));
        e.apply();
    }
}

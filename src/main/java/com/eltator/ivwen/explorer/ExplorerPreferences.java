package com.eltator.ivwen.explorer;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The explorer's settings (names case-insensitive), with the host intent's extras layered over them.
 */
public class ExplorerPreferences {
    private final HashMap<String, String> prefs = new HashMap<>(20);
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public void set(String name, boolean value) {
        set(name, "" + value);
    }

    public void set(String name, int value) {
        set(name, "" + value);
    }

    public Map<String, String> getAll() {
        return prefs;
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(name);
        if (value != null) {
            return value;
        }
        if (preferencesBundleExtras != null && preferencesBundleExtras.get(name) != null) {
            return preferencesBundleExtras.get(name).toString();
        }
        return defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public int getInteger(String name, int defaultValue) {
        String value = getString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.decode(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

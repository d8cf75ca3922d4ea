package com.zenretra.common.util;

import android.content.Context;

/** Screen sizes and SDK version numbers. */
public final class ScreenAndVersionUtil {
    public static int getScreenWidth(Context c) { return c.getResources().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight(Context c) { return c.getResources().getDisplayMetrics().heightPixels; }

    public static int px2dp(Context c, int px) { return (int) (px / c.getResources().getDisplayMetrics().density + 0.5f); }

    /** "4.310.1180" to 1180: the last number of a dotted version, 0 when there is none. */
    public static int parseVersion(String version) {
        if (version == null) return 0;
        String[] parts = version.split("\\.");
        try {
            return Integer.parseInt(parts[parts.length - 1].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toVersionCode(String version) { return parseVersion(version); }

    public static int versionToInt(String version) { return parseVersion(version); }
}

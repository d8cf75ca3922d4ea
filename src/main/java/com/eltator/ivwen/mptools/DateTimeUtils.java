package com.eltator.ivwen.mptools;

import android.text.TextUtils;

import java.util.Date;

/**
 * Times from the server (seconds or milliseconds, as numbers or text) turned into milliseconds and text.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /** Milliseconds from a time given as text ("1626999999" seconds or milliseconds); 0 when unreadable. */
    public static long parseTimestamp(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return 0L;
        }
        try {
            return DateDisplayUtils.toMillis(Long.parseLong(raw.trim()));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long formatTime(String raw) {
        return parseTimestamp(raw);
    }

    public static String formatRelativeTime(Date date) {
        return DateDisplayUtils.formatRelativeTime(date);
    }

    public static String formatMillis(String pattern, long millis) {
        return DateDisplayUtils.formatMillis(pattern, millis);
    }

    /** A waiting time in seconds as "N小时M分钟" ("M分钟" under an hour). */
    public static String formatHourMinute(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        return h > 0 ? h + "小时" + m + "分钟" : m + "分钟";
    }
}

package com.eltator.ivwen.mptools;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the lists show them. Timestamps given as numbers may be seconds or milliseconds: values below
 * 100,000,000,000 are taken as seconds.
 */
public final class DateDisplayUtils {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateDisplayUtils() {
    }

    static long toMillis(long time) {
        return time < 100_000_000_000L ? time * 1000L : time;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * "刚刚" under a minute, "N分钟前" under an hour, "N小时前" the same day, "昨天 HH:mm", "MM-dd" this year,
     * "yyyy-MM-dd" before. A time in the future shows "刚刚".
     */
    public static String formatRelativeTime(Date date) {
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (sameDay(then, today)) {
            return (diff / HOUR) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now - DAY);
        if (sameDay(then, yesterday)) {
            return "昨天 " + format("HH:mm", date);
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd", date);
        }
        return format("yyyy-MM-dd", date);
    }

    public static String formatRelativeTime(long time) {
        return formatRelativeTime(new Date(toMillis(time)));
    }

    /** The relative time of a comment floor. */
    public static String getTimeStamp(long time) {
        return formatRelativeTime(time);
    }

    /** "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" otherwise. */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return format(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", date);
    }

    public static String formatDateTime(long time) {
        return formatDateTime(new Date(toMillis(time)));
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return date == null ? "" : format("yyyy-MM-dd", date);
    }

    /** The date part ("yyyy-MM-dd") of a date text such as "2021-07-23 10:00:00"; other text as it is. */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            return d == null ? date : formatDate(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /** "M月d日" this year, "yyyy年M月d日" otherwise. */
    public static String formatDateByYear(Date date) {
        if (date == null) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return format(thisYear ? "M月d日" : "yyyy年M月d日", date);
    }

    public static String formatMillis(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }

    /** Seconds as "mm:ss" ("h:mm:ss" from an hour on); negative counts as 0. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    public static String formatDuration(int seconds) {
        return formatDuration((long) seconds);
    }

    /** True when the time (milliseconds) is before the start of today. */
    public static boolean isBeforeToday(long millis) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return millis < start.getTimeInMillis();
    }
}

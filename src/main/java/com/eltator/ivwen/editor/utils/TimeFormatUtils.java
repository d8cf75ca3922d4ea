/*
 * Formats millisecond durations as zero-padded minutes and seconds, and makes the
 * second-resolution yyyyMMddHHmmss stamps used in audio file names.
 */
package com.eltator.ivwen.editor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {
    static SimpleDateFormat formatter;

    /**
     * 格式化录制时间
     *
     * @param ms 毫秒时长
     */
    public static String formatDuration(long ms) {
        long totalSeconds = 0;
        long day = 0, hour = 0, minute = 0, second = 0;
        try {
            totalSeconds = ms / 1000L;
            day = totalSeconds / (3600 * 24);
            long tempSeconds = totalSeconds % (3600 * 24);

            if (tempSeconds > 0) {
                hour = tempSeconds / 3600;
                tempSeconds = tempSeconds % 3600;
            }

            if (tempSeconds > 0) {
                minute = tempSeconds / 60;
            }
            second = tempSeconds % 60;
        } catch (Exception ex) {
        }

        // Hours and days are computed but not printed, so minutes wrap each hour. For example, 3
        // 723 000 ms is 3 723 s, which is one hour plus 123 s and is shown as "02:03".
        return String.format("%02d:%02d", minute, second);
    }

    public static String currentTimeStamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }
}

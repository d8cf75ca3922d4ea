package com.mob.ad.plugins.four.tracking;

import android.view.View;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GDT error codes as Mob reports them: the detail code in the message ("详细码:NNN") when there is one. */
public final class ErrorCodeMapper {
    private static final Pattern DETAIL = Pattern.compile("详细码[:：]\\s*(\\d+)");

    public static int mapErrorCode(int code, String msg) {
        if (msg != null) {
            Matcher m = DETAIL.matcher(msg);
            if (m.find()) {
                try {
                    return Integer.parseInt(m.group(1));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return code;
    }

    public static int mapError(int code, String msg) {
        return mapErrorCode(code, msg);
    }

    public static boolean isNativeAdContainer(View v) {
        return v instanceof NativeAdContainer;
    }
}

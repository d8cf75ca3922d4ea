package com.eltator.ivwen.mptools;

import android.text.TextUtils;

/** Counts and addresses as the screens show them. */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** A count in short form ("12", "1.2万"), by {@link FormatUtils#formatCount(long)}. */
    public static String packNumber(long n) {
        return FormatUtils.formatCount(n);
    }

    public static String packNumber(int n) {
        return FormatUtils.formatCount(n);
    }

    /** The picture address without the processing suffix ("a.jpg?imageMogr2/..." gives "a.jpg"). */
    public static String getRealUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return FormatUtils.trimImageSuffix(url);
    }
}

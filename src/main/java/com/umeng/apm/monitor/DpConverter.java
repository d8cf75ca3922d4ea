package com.umeng.apm.monitor;

import android.content.Context;

/**
 * dp to px conversion.
 */
public final class DpConverter {

    private DpConverter() {
    }

    /** Pixels for the given dp value on this context's display, rounded to the nearest int. */
    public static int a(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 0.5 : -0.5));
    }
}

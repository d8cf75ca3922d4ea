package com.umeng.apm.monitor;

import android.content.Context;

/**
 * Grid layout of the picture picker.
 */
public final class GridSpanCalculator {

    private GridSpanCalculator() {
    }

    /** How many columns of about expectedSize pixels fit the screen width (at least 1). */
    public static int a(Context context, int expectedSize) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (expectedSize <= 0) {
            return 1;
        }
        return Math.max(1, Math.round(screenWidth / (float) expectedSize));
    }
}

package com.eltator.mpui.utils;

import android.content.Context;

/**
 * dp conversion and screen sizes for the widgets; the same rules as
 * {@link com.eltator.ivwen.mptools.DensityUtils}, with the context first.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return com.eltator.ivwen.mptools.DensityUtils.dp2px(dp, context);
    }

    public static int dpToPx(Context context, float dp) {
        return com.eltator.ivwen.mptools.DensityUtils.dp2px(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return com.eltator.ivwen.mptools.DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.eltator.ivwen.mptools.DensityUtils.getScreenHeight(context);
    }
}

package com.eltator.mpui.utils;

import android.content.Context;

/**
 * Screen sizes and dp conversion for the widgets; the same rules as
 * {@link com.eltator.ivwen.mptools.DensityUtils}.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int screenWidth(Context context) {
        return com.eltator.ivwen.mptools.DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.eltator.ivwen.mptools.DensityUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return com.eltator.ivwen.mptools.DensityUtils.getStatusBarHeight(context);
    }

    public static int dp2px(Context context, int dp) {
        return com.eltator.ivwen.mptools.DensityUtils.dp2px(dp, context);
    }

    public static int dpToPx(Context context, float dp) {
        return com.eltator.ivwen.mptools.DensityUtils.dp2px(dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        return com.eltator.ivwen.mptools.DensityUtils.dp2px(dp, context);
    }
}

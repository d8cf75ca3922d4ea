package com.eltator.ivwen.mptools;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Screen sizes and dp conversion; the same rules as {@link DensityUtils}.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int screenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    public static int dp2px(float dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static int dp2px(int dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static int dip2px(float dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static int dip2px(int dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static int px2dip(float px, Context context) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static int dpToPx(int dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static int dp(float dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static int dp(int dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }

    public static void setStatusBarPadding(Context context, View view) {
        DensityUtils.setStatusBarPadding(context, view);
    }

    /** Transparent status bar with the view pushed below it. */
    public static void fitStatusBar(Activity activity, View view) {
        DensityUtils.applyStatusBar(activity);
        DensityUtils.setStatusBarPadding(activity, view);
    }
}

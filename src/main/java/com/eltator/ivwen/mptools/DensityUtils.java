package com.eltator.ivwen.mptools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Unit conversion (dp, sp, px), screen sizes and status-bar helpers. The conversions use the display metrics
 * of the context given (the system's when it is null) and round to the nearest pixel; several names are kept
 * for the same conversion because the screens call it by different names.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // dp -> px

    public static int dp2px(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dp2px(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int dp2px(Context context, float dp) {
        return dp2px(dp, context);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px((float) dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dpToPx(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int dip2px(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dip2px(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int dipToPx(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dipToPx(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int dp2pxInt(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dp2pxInt(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int toPx(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dp(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dp(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    // px -> dp / sp

    public static int px2dp(float px, Context context) {
        return Math.round(px / metrics(context).density);
    }

    public static int px2dip(float px, Context context) {
        return px2dp(px, context);
    }

    public static int pxToDp(float px, Context context) {
        return px2dp(px, context);
    }

    public static int px2sp(Context context, float px) {
        return Math.round(px / metrics(context).scaledDensity);
    }

    // screen

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDeviceWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int displayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return dp2px(24f, context);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    // status bar

    /** Lets the content draw under a transparent status bar. */
    public static void applyStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void adjustForStatusBar(Activity activity) {
        applyStatusBar(activity);
    }

    public static void adjustWindow(Activity activity) {
        applyStatusBar(activity);
    }

    /** Transparent status bar; with dark = true its icons are drawn dark (for light pages). */
    public static void adapt(Activity activity, boolean dark) {
        applyStatusBar(activity);
        setStatusBarTextColor(activity, dark);
    }

    public static void adaptDensity(Activity activity) {
        adapt(activity, true);
    }

    /** Dark status-bar icons, for light pages. */
    public static void setStatusBarLight(Activity activity) {
        setStatusBarTextColor(activity, true);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setStatusBarTextColor(activity, true);
    }

    public static void setStatusBarTextDark(Activity activity) {
        setStatusBarTextColor(activity, true);
    }

    /** Light status-bar icons, for dark pages. */
    public static void setStatusBarDark(Activity activity) {
        setStatusBarTextColor(activity, false);
    }

    public static void setStatusBarTextLight(Activity activity) {
        setStatusBarTextColor(activity, false);
    }

    private static void setStatusBarTextColor(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Pushes the view down by the status bar height (for pages drawn under the status bar). */
    public static void setStatusBarPadding(Context context, View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void adjustTopPadding(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void adjustView(Context context, View view) {
        setStatusBarPadding(context, view);
    }
}

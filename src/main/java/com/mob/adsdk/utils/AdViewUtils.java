package com.mob.adsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/** Visibility checks of ad views, and the view and activity facts put into the tracking log map. */
public final class AdViewUtils {
    private AdViewUtils() {
    }

    public static boolean isVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public static boolean isViewVisible(View v) {
        return isVisible(v);
    }

    public static boolean isShown(View v) {
        return v != null && v.isShown();
    }

    public static boolean isAttached(View v) {
        return v != null && v.isAttachedToWindow();
    }

    /** Some part of the view is on screen. */
    public static boolean isOnScreen(View v) {
        return v != null && v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    public static boolean isInScreen(View v) {
        return isOnScreen(v);
    }

    public static boolean isShownOnScreen(View v) {
        return isOnScreen(v);
    }

    public static boolean hasVisibleArea(View v) {
        Rect r = new Rect();
        return v != null && v.getLocalVisibleRect(r) && r.width() > 0 && r.height() > 0;
    }

    /** At least half of the view is on screen. */
    public static boolean isVisibleEnough(View v) {
        Rect r = new Rect();
        if (v == null || !v.isShown() || !v.getGlobalVisibleRect(r)) {
            return false;
        }
        long area = (long) v.getWidth() * v.getHeight();
        return area > 0 && 2L * r.width() * r.height() >= area;
    }

    /** The view lies within its parent's bounds. */
    public static boolean isInsideParent(View v) {
        if (v == null || !(v.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup p = (ViewGroup) v.getParent();
        return v.getLeft() >= 0 && v.getTop() >= 0 && v.getRight() <= p.getWidth() && v.getBottom() <= p.getHeight();
    }

    /** Puts the view's size and whether it is on screen into the log map. */
    public static void putViewInfo(View v, HashMap<String, Object> map) {
        if (v == null || map == null) {
            return;
        }
        map.put("view_width", v.getWidth());
        map.put("view_height", v.getHeight());
        map.put("view_visible", isOnScreen(v) ? 1 : 0);
    }

    public static void appendViewInfo(View v, HashMap<String, Object> map) {
        putViewInfo(v, map);
    }

    public static void reportView(View v, HashMap<String, Object> map) {
        putViewInfo(v, map);
    }

    public static void trackView(View v, HashMap<String, Object> map) {
        putViewInfo(v, map);
    }

    /** Notes the clicked view's facts in the log map before the click is handled. */
    public static void handleAdClick(View v, HashMap<String, Object> map) {
        putViewInfo(v, map);
    }

    public static void trackExposure(View v, HashMap<String, Object> map) {
        putViewInfo(v, map);
    }

    /** Puts the name of the activity the ad shows in into the log map. */
    public static void putActivityInfo(Context context, HashMap<String, Object> map) {
        if (context instanceof Activity && map != null) {
            map.put("activity", context.getClass().getName());
        }
    }

    public static void recordInteraction(Activity activity, HashMap<String, Object> map) {
        putActivityInfo(activity, map);
    }

    public static void trackClick(Context context, HashMap<String, Object> map) {
        putActivityInfo(context, map);
    }

    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** A white background with corners of the given radius in pixels. */
    public static Drawable createRoundedBackground(int radiusPx) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(android.graphics.Color.WHITE);
        d.setCornerRadius(radiusPx);
        return d;
    }
}

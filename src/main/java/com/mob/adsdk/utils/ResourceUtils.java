package com.mob.adsdk.utils;

import android.content.Context;

/** Looks up the SDK's resources by name; 0 when the app has no such resource. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getResId(Context context, String type, String name) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getResourceId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, "drawable", name);
    }

    public static int getDrawableRes(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getBitmapResId(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, "style", name);
    }
}

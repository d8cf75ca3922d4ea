package com.mob.ad.plugins.five.common;

import android.view.View;

import java.lang.reflect.Field;

/** Finds the click listener a view holds, so that a click can be replayed through it. */
public final class ClickTracker {
    private static Field listenerInfo;
    private static Field onClick;

    public static synchronized void prepare() {
        if (listenerInfo != null) {
            return;
        }
        try {
            listenerInfo = View.class.getDeclaredField("mListenerInfo");
            listenerInfo.setAccessible(true);
            onClick = listenerInfo.getType().getDeclaredField("mOnClickListener");
            onClick.setAccessible(true);
        } catch (Throwable t) {
            listenerInfo = null;
        }
    }

    public static View.OnClickListener findClickListener(View view) {
        try {
            Object info = listenerInfo == null ? null : listenerInfo.get(view);
            return info == null ? null : (View.OnClickListener) onClick.get(info);
        } catch (Throwable t) {
            return null;
        }
    }
}

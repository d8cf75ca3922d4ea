package com.umeng.apm.monitor;

import android.content.Context;

/** A toast in the middle of the screen: a(context, text, imageRes or 0, duration), see CenterToast. */
public final class CenterToastHelper {
    private CenterToastHelper() {
    }

    public static void a(Context context, CharSequence tip, int imgRes, int duration) {
        CenterToast.showCenter(context, tip, imgRes, duration);
    }
}

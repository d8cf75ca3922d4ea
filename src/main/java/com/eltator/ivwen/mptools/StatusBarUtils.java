package com.eltator.ivwen.mptools;

import android.app.Activity;

/** Status bar look. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Transparent status bar over the content.
     *
     * @param darkIcons draw the status-bar icons dark (for a light page)
     */
    public static void setStatusBarTransparent(Activity activity, boolean darkIcons) {
        DensityUtils.adapt(activity, darkIcons);
    }
}

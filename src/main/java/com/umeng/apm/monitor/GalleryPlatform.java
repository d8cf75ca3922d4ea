package com.umeng.apm.monitor;

import android.os.Build;

/** What the running Android version offers the gallery. */
public class GalleryPlatform {
    /** Whether the status bar can be made translucent (Android 4.4 and later). */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

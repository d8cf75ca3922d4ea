package com.zenretra.common.util;

import android.content.Context;

/** Makes the SDK's cache folder. */
public final class AppStorageInit {
    public static void init(Context context) {
        new java.io.File(context.getCacheDir(), "qa_ad").mkdirs();
    }
}

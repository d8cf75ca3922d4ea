package com.umeng.apm.monitor;

import android.content.Context;

/** Tells whether the app holds permissions: a(context, permissions) is true when all are granted. */
public interface PermissionGrantChecker {
    boolean a(Context context, String... permissions);
}

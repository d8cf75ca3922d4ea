/*
 * Exposes one shared permission checker and a static helper that passes a context and the
 * permission names straight to it.
 */
package com.zaltatro.common.permission;

import android.content.Context;

import com.umeng.apm.monitor.PermissionGrantChecker;
import com.umeng.apm.monitor.DefaultPermissionGrantChecker;

public final class SdkPermissionChecker {
    public static final PermissionGrantChecker checker = new DefaultPermissionGrantChecker();

    public static boolean hasPermissions(Context context, String... permissions) {
        return checker.a(context, permissions);
    }
}

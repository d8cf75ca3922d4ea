package com.eltator.ivwen.permission;

import android.content.Context;

/**
 * Location check used by the map screens.
 */
public final class PermissionChecker {

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    /** True when fine or coarse location is granted. */
    public boolean check(Context context) {
        return PermissionGrantUtils.isGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionGrantUtils.isGranted(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}

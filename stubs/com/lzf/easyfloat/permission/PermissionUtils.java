// Stands in for EasyFloat's PermissionUtils (com.lzf.easyfloat, not served by Maven Central): the overlay
// ("draw over other apps") permission check, answered by the platform.
package com.lzf.easyfloat.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}

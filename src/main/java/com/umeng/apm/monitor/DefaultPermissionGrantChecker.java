package com.umeng.apm.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** The permission checker of the music SDK: true only when every permission asked for is granted. */
public class DefaultPermissionGrantChecker implements PermissionGrantChecker {

    @Override
    public boolean a(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Checks a set of runtime permissions and asks only for those not yet granted. The user's answer
 * arrives later through the activity's result callback with the same request code.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Returns true only when every listed permission is already granted, including when the array
     * is empty. Otherwise it starts a request and returns false.
     */
    public static boolean requestPermissions(final Context context, int requestCode, final String[] permissions) {
        final List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) {
            // The cast requires context to be an Activity; any other Context throws
            // ClassCastException here.
            ActivityCompat.requestPermissions((Activity) context, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
            return false;
        }
        return true;
    }
}

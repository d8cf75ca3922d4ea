package com.eltator.mpfoundation.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.eltator.ivwen.app.MPApplication;

/** Permission checks of the app's screens. */
public class PermissionUtils {

    /** Whether the app may read the phone's contacts. */
    public static boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(MPApplication.getInstance(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}

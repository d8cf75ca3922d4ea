package com.eltator.mpfoundation.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.ConfigStore;

/** Permission checks of the app's screens. */
public class PermissionUtils {

    /** Whether the app may read the phone's contacts. */
    public static boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(MPApplication.getInstance(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /** The contacts prompt's bookkeeping, and the app's page in the system settings. */
    public static class AppSettingsNavigator {
        /** The app has asked for the contacts (the key the credit page reads too). */
        public static void markPermissionPrompted() {
            ConfigStore.a().a("APP_CONTACT_REQUEST_PERMISSION", true);
        }

        /** Stores whether the contacts may be read now. */
        public static void refreshContactsState() {
            ConfigStore.a().b(hasContactsPermission());
        }

        /** Where a permission denied for good can still be granted. */
        public static void openAppSettings(Activity activity) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}

package com.eltator.ivwen.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Named permission checks used by the screens. A storage check on reading and on writing, camera, microphone,
 * location and whether notifications are enabled; several names are kept for the same check because the screens
 * call it by different names.
 */
public final class AppPermissionChecker {

    private static final AppPermissionChecker INSTANCE = new AppPermissionChecker();

    private AppPermissionChecker() {
    }

    public static AppPermissionChecker getInstance() {
        return INSTANCE;
    }

    // storage, reading

    public boolean hasReadStoragePermission(Context context) {
        return PermissionGrantUtils.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean hasStoragePermission(Context context) {
        return hasReadStoragePermission(context);
    }

    public boolean isReadGranted(Context context) {
        return hasReadStoragePermission(context);
    }

    /** Reading the files on the device (music, pictures). */
    public boolean hasPermission(Context context) {
        return hasReadStoragePermission(context);
    }

    // storage, writing

    public boolean hasWriteStoragePermission(Context context) {
        return PermissionGrantUtils.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasStorageWritePermission(Context context) {
        return hasWriteStoragePermission(context);
    }

    public boolean isWriteGranted(Context context) {
        return hasWriteStoragePermission(context);
    }

    // camera, microphone, location

    public boolean hasCameraPermission(Context context) {
        return PermissionGrantUtils.isGranted(context, Manifest.permission.CAMERA);
    }

    public boolean hasAudioPermission(Context context) {
        return PermissionGrantUtils.isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /** Location (fine or coarse). */
    public boolean checkPermission(Context context) {
        return PermissionChecker.getInstance().check(context);
    }

    // notifications

    public boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean checkPush(Context context) {
        return isNotificationEnabled(context);
    }

    /** Whether the app may show notifications (toasts on some systems depend on it). */
    public boolean isGranted(Context context) {
        return isNotificationEnabled(context);
    }

    // actions

    public static void openSettings(Context context) {
        PermissionRequest.openPermissionSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        PermissionRequest.openPermissionSettings(context);
    }

    public static void requestLocationPermission(Activity activity) {
        PermissionRequest.with(activity).permissions(PermissionGroups.LOCATION).request((PermissionCallback) null);
    }

    /** Opens the app's notification settings, where the user switches notifications on. */
    public static void requestNotificationPermission(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PermissionRequest.openPermissionSettings(context, true);
        }
    }
}

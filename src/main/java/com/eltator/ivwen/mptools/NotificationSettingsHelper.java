package com.eltator.ivwen.mptools;

import android.content.Context;

import com.eltator.ivwen.permission.AppPermissionChecker;

/** Opens the app's notification settings. */
public final class NotificationSettingsHelper {

    private NotificationSettingsHelper() {
    }

    public static void openNotificationSettings(Context context) {
        AppPermissionChecker.requestNotificationPermission(context);
    }
}

package com.eltator.ivwen.mptools;

import android.content.Context;

import com.eltator.ivwen.permission.PermissionChecker2;

/** Opens the app's notification settings. */
public final class NotificationSettingsHelper {

    private NotificationSettingsHelper() {
    }

    public static void openNotificationSettings(Context context) {
        PermissionChecker2.requestNotificationPermission(context);
    }
}

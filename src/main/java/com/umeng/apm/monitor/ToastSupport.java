package com.umeng.apm.monitor;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the platform shows this app's toasts (they are hidden while its notifications are off). */
public class ToastSupport {
    public static boolean isAvailable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

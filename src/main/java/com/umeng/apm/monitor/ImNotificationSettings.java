package com.umeng.apm.monitor;

/** The IM notification settings under a short name (see {@link NotificationPrefs}). */
public final class ImNotificationSettings {
    private ImNotificationSettings() {
    }

    /** Whether incoming messages are ignored. */
    public static boolean a() {
        return NotificationPrefs.isMessageIgnored();
    }

    /** Whether status bar notifications are on (on unless switched off). */
    public static boolean b() {
        return NotificationPrefs.isNotifyToggleOn();
    }
}

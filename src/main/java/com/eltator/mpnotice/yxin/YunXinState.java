package com.eltator.mpnotice.yxin;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * What the IM module keeps while the app runs: the application context (set by YunXinHelper.init), the IM account
 * that is logged in ("" when none) and the status bar notification settings that the IM client uses.
 */
public final class YunXinState {
    private static Context appContext;
    private static String currentAccount = "";
    private static StatusBarNotificationConfig notificationConfig;

    private YunXinState() {
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setCurrentAccount(String account) {
        currentAccount = account == null ? "" : account;
    }

    public static String getCurrentAccount() {
        return currentAccount;
    }

    public static void clearCurrentAccount() {
        currentAccount = "";
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    /** The settings given to the IM client at start; a default one when the client was not started. */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) notificationConfig = new StatusBarNotificationConfig();
        return notificationConfig;
    }
}

package com.eltator.mpnotice.yxin;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.File;

/**
 * The start options of the IM client: its files under the app's own external files folder (the internal one
 * when there is none), and notifications that open the main screen with the app's small icon.
 */
public final class NimSdkOptionsFactory {
    private NimSdkOptionsFactory() {
    }

    public static SDKOptions buildSdkOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = getSdkStoragePath(context);
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = context.getApplicationInfo().icon;
        try {
            config.notificationEntrance = Class.forName("com.eltator.ivwen.home.MainTabActivity").asSubclass(android.app.Activity.class);
        } catch (ClassNotFoundException e) {
            config.notificationEntrance = null;
        }
        YunXinState.setNotificationConfig(config);
        options.statusBarNotificationConfig = config;
        return options;
    }

    /** The folder that holds the IM client's files: "nim" in the app's files folder. */
    public static String getSdkStoragePath(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        return new File(root, "nim").getAbsolutePath();
    }
}

// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM client: never logged in (no IM server can be reached), and its services answer as a client with no
 * sessions and no messages would.
 */
public final class NIMClient {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static volatile boolean notificationEnabled;
    private static volatile StatusBarNotificationConfig notificationConfig;
    private static volatile Context context;

    private NIMClient() {
    }

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context == null ? null : context.getApplicationContext();
        if (options != null) notificationConfig = options.statusBarNotificationConfig;
    }

    public static StatusCode getStatus() {
        return StatusCode.UNLOGIN;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) services.computeIfAbsent(clazz, StandInServices::create);
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}

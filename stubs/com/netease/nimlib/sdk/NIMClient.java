// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in whose sessions are the stand-in's kept messages; logged in once the UIKit stand-in took a login.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM client: logged in after a login with the app server's sign, until logout; its services answer from the
 * stand-in's messages of the signed-in account.
 */
public final class NIMClient {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static volatile boolean notificationEnabled;
    private static volatile boolean loggedIn;
    private static volatile String account;
    private static volatile StatusBarNotificationConfig notificationConfig;
    private static volatile Context context;

    private NIMClient() {
    }

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context == null ? null : context.getApplicationContext();
        if (options != null) notificationConfig = options.statusBarNotificationConfig;
    }

    public static StatusCode getStatus() {
        return loggedIn ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    /** The stand-in's login state, set by the UIKit stand-in's login and logout. */
    public static void setStandInLoggedIn(boolean on) {
        loggedIn = on;
    }

    /** The account the UIKit stand-in's login took. */
    public static void setStandInAccount(String account) {
        NIMClient.account = account;
    }

    /** The signed-in account, or null. */
    public static String standInAccount() {
        return loggedIn ? account : null;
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

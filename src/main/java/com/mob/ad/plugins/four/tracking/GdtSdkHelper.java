/*
 * Starts the GDT SDK for a given app id through reflection, records whether that worked, and
 * offers a lazily read SDK version string.
 */
package com.mob.ad.plugins.four.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ReflectHelper;

public class GdtSdkHelper implements PublicMethodKeeper {
    private static String appId;
    private static String sdkVersion;
    /**
     * Static, so it reflects only the latest constructor call; each construction resets it to
     * false before trying.
     */
    private static boolean initialized;

    public static boolean hasInit() {
        return initialized;
    }


    public GdtSdkHelper(Context context, String appId) {
        initialized = false;
        // Both branches store the argument, so after this step the static appId always equals the
        // given appId.
        if (TextUtils.isEmpty(GdtSdkHelper.appId)) {
            GdtSdkHelper.appId = appId;
        } else if (!GdtSdkHelper.appId.equals(appId)) {
            GdtSdkHelper.appId = appId;
        }
        try {
            Class<?> sdkManager = ReflectHelper.importClass("com.qq.e.comm.managers.GDTADManager");
            Object object = ReflectHelper.invokeStaticMethod(sdkManager, "getInstance");
            // initWith is looked up with exact Context and String parameter types; any failure,
            // including a missing SDK, leaves initialized false.
            ReflectHelper.invokeInstanceMethod(object, "initWith", new Object[]{context, appId},
                    new Class[]{Context.class, String.class});
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getAdxVer() {
        // The version is cached after the first successful read; an empty or failed read is tried
        // again on the next call.
        if (TextUtils.isEmpty(sdkVersion)) {
            try {
                Class<?> sdkStatus = ReflectHelper.importClass("com.qq.e.comm.managers.status.SDKStatus");
                Object object = ReflectHelper.invokeStaticMethod(sdkStatus, "getIntegrationSDKVersion");
                sdkVersion = (String) object;
                MobAdLogger.d("" + sdkVersion);
            } catch (Throwable t) {
                MobAdLogger.d("");
            }
        }
        return sdkVersion;
    }
}

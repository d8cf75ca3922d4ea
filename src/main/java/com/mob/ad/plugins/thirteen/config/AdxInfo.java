/*
 * Sets the app id on the ad SDK's AdView, keeps it in a static field, then turns on four
 * permission settings of the same SDK by reflection. getAdxVer reads the version from AdView's
 * static field P_VERSION and caches it.
 */
package com.mob.ad.plugins.thirteen.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ReflectHelper;

public class AdxInfo implements PublicMethodKeeper {

    private static String appId;
    private static String adxVersion;

    public AdxInfo(Context context, String appId) {
        if (TextUtils.isEmpty(this.appId) || !this.appId.equals(appId)) {
            this.appId = appId;
        }

        // setAppSid runs before the try, so it applies even when the permission class cannot be
        // loaded; any reflection failure after it is silently ignored, and the settings after it
        // are not applied.
        AdView.setAppSid(context, appId);

        //百度sdk的权限设置
        try {
            Class<?> mobadsPermissionSettingCn = ReflectHelper.importClass("com.baidu.mobads.MobadsPermissionSettings");
            ReflectHelper.invokeStaticMethod(mobadsPermissionSettingCn,
                    "setPermissionReadDeviceID", true);
            ReflectHelper.invokeStaticMethod(mobadsPermissionSettingCn,
                    "setPermissionLocation", true);
            ReflectHelper.invokeStaticMethod(mobadsPermissionSettingCn,
                    "setPermissionStorage", true);
            ReflectHelper.invokeStaticMethod(mobadsPermissionSettingCn,
                    "setPermissionAppList", true);
        } catch (Throwable ignored) {
        }

    }

    public static String getAdxVer() {
        // A null or empty cached value triggers a fresh reflective lookup on each call.
        if (TextUtils.isEmpty(adxVersion)) {
            try {
                String adViewClassName = "com.baidu.mobads.AdView";
                adxVersion = (String) ReflectHelper.getStaticField(ReflectHelper.importClass(adViewClassName), "P_VERSION");
                MobAdLogger.d("bdsdkver:" + adxVersion);
            } catch (Throwable e) {
                MobAdLogger.d("bdsdkver");
            }
        }

        return adxVersion;
    }

}

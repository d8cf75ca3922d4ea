/*
 * Starts the KsAdSDK with the given app id, the host package name as app name and the logger's
 * debug flag, and keeps the id in a static field. getAdxVer is static, reads the SDK version by
 * reflection and caches it, so it works whether or not an instance was built.
 */
package com.mob.ad.plugins.six.config;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ReflectHelper;

public class KsSdkInitializer implements PublicMethodKeeper {

    private static String appId;
    private static String adxVersion;

    public KsSdkInitializer(Context context, String appId) {
        // appId is static, so this.appId is the one class-wide value that all instances share.
        if (TextUtils.isEmpty(this.appId) || !this.appId.equals(appId)) {
            this.appId = appId;
        }
        KsAdSDK.init(context, new SdkConfig.Builder()
            .appId(appId)
            .appName(context.getPackageName())
            .debug(MobAdLogger.isDebugEnable())
            .build());
    }

    public static String getAdxVer() {
        // A null or empty cached value, including the one left by a failed lookup, makes the next
        // call retry the reflective lookup.
        if (TextUtils.isEmpty(adxVersion)) {
            try {
                adxVersion = (String) ReflectHelper.invokeStaticMethod(ReflectHelper.importClass("com.kwad.sdk.KsAdSDK"),
                        "getSDKVersion");
                MobAdLogger.d("kssdkver:" + adxVersion);
            } catch (Throwable e) {
                MobAdLogger.d("kssdkver");
            }
        }
        return adxVersion;
    }

}

// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MobSDK {
    /** The application, found the way MobSDK's own provider finds it at start. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The "Mob-AppKey" meta-data of the app's manifest, or null. */
    public static String getAppkey() {
        Context context = getContext();
        if (context == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("Mob-AppKey");
        } catch (Throwable t) {
            return null;
        }
    }
}

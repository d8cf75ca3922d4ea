// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.tools.utils;

import android.content.Context;
import android.os.Build;

/** Device facts. Hardware ids (IMEI, MAC, serial, advertising id) are not read: they answer null. */
public class DeviceHelper {
    private static DeviceHelper instance;
    private final Context context;

    private DeviceHelper(Context context) { this.context = context; }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) instance = new DeviceHelper(context == null ? null : context.getApplicationContext());
        return instance;
    }

    public boolean isRooted() { return false; }

    public boolean cx() { return false; }

    public boolean usbEnable() { return false; }

    public boolean checkUA() { return false; }

    public boolean devEnable() { return false; }

    public String getIMEI() { return null; }

    public String getMacAddress() { return null; }

    public String getSerialno() { return null; }

    public String getAdvertisingID() { return null; }

    public String getIPAddress() { return null; }

    public String getMIUIVersion() { return null; }

    public int getOSVersionInt() { return Build.VERSION.SDK_INT; }

    public String getManufacturer() { return Build.MANUFACTURER; }

    public String getModel() { return Build.MODEL; }

    public String getPackageName() { return context == null ? null : context.getPackageName(); }

    public String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            return null;
        }
    }
}

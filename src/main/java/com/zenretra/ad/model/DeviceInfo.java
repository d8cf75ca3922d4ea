package com.zenretra.ad.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/** Device and app facts sent with the init request. The IMEI is not read. */
public class DeviceInfo {
    private static DeviceInfo instance;
    public final Context context;
    public String romName;
    public String romVersion;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) instance = new DeviceInfo(context);
        return instance;
    }

    /** A system property, or "" when it is not set. */
    public static String getSystemProperty(String key) {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : (String) v;
        } catch (Throwable t) {
            return "";
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getImei() {
        return "";
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAppVersion() {
        PackageInfo p = packageInfo();
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public int getVersionCode() {
        PackageInfo p = packageInfo();
        return p == null ? 0 : p.versionCode;
    }
}

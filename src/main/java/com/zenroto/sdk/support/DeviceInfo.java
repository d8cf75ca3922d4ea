package com.zenroto.sdk.support;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/** Device facts an H5 ad page asks for. */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance(Activity activity) {
        return INSTANCE;
    }

    public JSONObject getDeviceInfo(Activity activity) throws Exception {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        JSONObject o = new JSONObject();
        o.put("os", "android");
        o.put("osv", Build.VERSION.RELEASE);
        o.put("model", Build.MODEL);
        o.put("make", Build.MANUFACTURER);
        o.put("sw", dm.widthPixels);
        o.put("sh", dm.heightPixels);
        o.put("pkg", activity.getPackageName());
        return o;
    }
}

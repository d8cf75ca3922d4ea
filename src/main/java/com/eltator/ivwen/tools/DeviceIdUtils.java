/*
 * Static helpers that read device and network identifiers, guarded by a READ_PHONE_STATE check
 * and, for most reads, by ActivityStack's isAgreed flag. Reads that are gated out fall back to
 * empty strings or ANDROID_ID. Methods wrapped in try/catch print any exception and return "".
 * getDeviceIdentifier combines the device id (or ANDROID_ID) with the Wi-Fi MAC, and
 * getAndroidIdOrDeviceId tries the two the other way round. getDeviceHash folds the device id and
 * ANDROID_ID into an MD5 string via CryptoUtils.
 */
package com.eltator.ivwen.tools;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltator.ivwen.ActivityStack;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.permission.PermissionGrantUtils;

import java.net.NetworkInterface;

public class DeviceIdUtils {

    /**
     * True only with the permission and a non-null, non-empty subscriber id; there is no
     * try/catch, so exceptions from the telephony service reach the caller.
     */
    public static boolean hasSubscriberId(final Context context) {
        if (PermissionGrantUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();

            if (imsi != null && imsi.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for SIM operator codes 46001, 46006 or 46009. The other listed codes,
     * unlisted codes, a null operator and a missing permission all give false.
     */
    public static boolean isDomesticCarrier(final Context context) {
        if (PermissionGrantUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")) {
                    //中国移动
                    return false;
                } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                    //中国联通
                    return true;
                } else if (operator.equals("46003")) {
                    //中国电信
                    return false;
                }
            }
        }
        return false;
    }

    public static String getDeviceIdentifier(final Context context) {
        try {
            String deviceId = "";
            if (PermissionGrantUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    && ActivityStack.INSTANCE.isAgreed()) {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();

            }

            String macAddress = "";

            if (ActivityStack.INSTANCE.isAgreed()) {
                macAddress = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            }
            // 没有设备号时使用 ANDROID_ID
            String identifier = deviceId;
            // With no device id read (no permission, not agreed, or an empty result), ANDROID_ID
            // takes its place.
            if (TextUtils.isEmpty(identifier)) {
                identifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // The colon is always present: an identifier X with no MAC read gives "X:", and a null
            // MAC from getMacAddress concatenates as "null".
            return identifier + ":" + macAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Same gate as getDeviceIdentifier but with no ANDROID_ID fallback; returns whatever
     * getDeviceId gives, or "" when gated out or on an exception.
     */
    public static String getImei(final Context context) {
        try {
            String deviceId = "";
            if (PermissionGrantUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    && ActivityStack.INSTANCE.isAgreed()) {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();

            }

            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getImsi(final Context context) {
        try {
            String deviceId = "";
            // Unlike getImei, only the permission is checked here, not isAgreed.
            if (PermissionGrantUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getSubscriberId();

            }

            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reverse of getDeviceIdentifier's fallback: ANDROID_ID comes first, and the combined id:mac
     * string is used only when ANDROID_ID is empty.
     */
    public static String getAndroidIdOrDeviceId(final Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = getDeviceIdentifier(context);
        }
        return androidId;
    }

    public static String getWifiMacAddress(final Context context) {
        try {
            if (!ActivityStack.INSTANCE.isAgreed()) {
                return "";
            }
            // Below Android M the MAC comes from WifiManager; from M on it is the hardware address
            // of the "wlan0" interface. A missing interface or address throws inside the try and
            // yields "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            } else {
                byte[] macByte = NetworkInterface.getByName("wlan0").getHardwareAddress();
                StringBuilder res1 = new StringBuilder();
                for (byte b : macByte) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A and
                    // 0xFF give "0A:FF:", and the trailing colon is then removed to leave "0A:FF".
                    res1.append(String.format("%02X:", b));
                }

                // Guard keeps an empty address from calling deleteCharAt(-1).
                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }


    public static String getDeviceHash(final Context context) {
        String deviceId = "";
        String androidId = "";

        try {
            if (PermissionGrantUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    && ActivityStack.INSTANCE.isAgreed()) {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
                // A null id is normalised to "" so the hash input never contains the text "null".
                if (deviceId == null) {
                    deviceId = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            if (ActivityStack.INSTANCE.isAgreed()) {
                WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifimanager.getConnectionInfo();
                wifiinfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each read sits in its own try, so a failed read leaves its part as "" while the rest is
        // still hashed; with no device id, the hash covers ANDROID_ID alone.
        return CryptoUtils.md5(deviceId + androidId, false);
    }
}

package com.eltator.ivwen.mptools;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state as text: "WIFI", "2G", "3G", "4G", "MOBILE" (another cellular kind), "OTHER" or "NONE".
 */
public final class NetworkStatusUtils {

    private NetworkStatusUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isAvailable(context);
    }

    public static String getNetworkType(Context context) {
        int type = NetworkUtils.getNetworkType(context);
        if (type == NetworkUtils.TYPE_NONE) {
            return "NONE";
        }
        if (type == NetworkUtils.TYPE_WIFI) {
            return "WIFI";
        }
        if (type == NetworkUtils.TYPE_OTHER) {
            return "OTHER";
        }
        NetworkInfo info = NetworkUtils.activeInfo(context);
        switch (info == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }

    /** The network kind and whether it is connected, e.g. "WIFI:connected", "NONE:disconnected". */
    public static String getNetworkState(Context context) {
        return getNetworkType(context) + ":" + (isNetworkConnected(context) ? "connected" : "disconnected");
    }
}

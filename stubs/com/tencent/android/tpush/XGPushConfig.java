// Stand-in for Tencent TPNS settings (closed SDK): settings are accepted and have no effect.
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    public static void setMiPushAppId(Context context, String id) {
    }

    public static void setMiPushAppKey(Context context, String key) {
    }

    public static void setOppoPushAppId(Context context, String id) {
    }

    public static void setOppoPushAppKey(Context context, String key) {
    }

    public static void setMzPushAppId(Context context, String id) {
    }

    public static void setMzPushAppKey(Context context, String key) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void resetBadgeNum(Context context) {
    }
}

/*
 * Static logging helpers that write to Logcat under the "mob_ad_logger : " tag and forward to the
 * logger held by SdkLogHolder. d, the e variants and crash print to Logcat only after debug(true).
 * ePrint and w always print and never forward, while crashNoPrint, eNoPrint, i and offlineLog only
 * forward. Forwarded text messages carry the tag as a prefix.
 */
package com.mob.adsdk.utils;

import android.util.Log;

import com.mob.adsdk.bridge.SdkLogHolder;

public class MobAdLogger implements ClassKeeper {
    /**
     * Off by default; only debug(boolean) changes it, and it affects every caller in the process.
     */
    private static boolean debugEnabled = false;


    public static void crash(Throwable throwable) {
        if (debugEnabled) {
            Log.wtf("mob_ad_logger : ", throwable);
        }
        SdkLogHolder.getLogger().crash(throwable);
    }

    public static void crashNoPrint(Throwable throwable) {
        SdkLogHolder.getLogger().crash(throwable);
    }

    public static void eNoPrint(Throwable t) {
        SdkLogHolder.getLogger().e(t);
    }

    public static void ePrint(String content) {
        Log.e("mob_ad_logger : ", content);
    }

    public static void d(String content) {
        if (debugEnabled) {
            Log.d("mob_ad_logger : ", content);
        }
        SdkLogHolder.getLogger().d("mob_ad_logger : "+ content);
    }

    /**
     * Never prints to Logcat, and forwards at debug level rather than info.
     */
    public static void i(String content) {
        SdkLogHolder.getLogger().d("mob_ad_logger : "+ content);
    }

    /**
     * Forwards the message and the throwable as two separate entries, even when the throwable is
     * null.
     */
    public static void e(String content, Throwable throwable) {
        if (debugEnabled) {
            if (throwable == null) {
                Log.e("mob_ad_logger : ", content);
            } else {
                Log.e("mob_ad_logger : ", content, throwable);
            }
        }
        SdkLogHolder.getLogger().e("mob_ad_logger : " + content);
        SdkLogHolder.getLogger().e(throwable);
    }

    public static void e(Throwable content) {
        if (debugEnabled) {
            if (content == null) {
                Log.e("mob_ad_logger : ", "");
            } else {
                Log.e("mob_ad_logger : ", "", content);
            }
        }
        SdkLogHolder.getLogger().e(content);
    }

    /**
     * Ignores the debug flag and is never forwarded.
     */
    public static void w(String content) {
        Log.w("mob_ad_logger : ", content);
    }

    public static void e(String content) {
        if (debugEnabled) {
            Log.e("mob_ad_logger : ", content);
        }
        SdkLogHolder.getLogger().e("mob_ad_logger : " + content);
    }

    public static void debug(boolean enable) {
        debugEnabled = enable;
    }

    public static boolean isDebugEnable(){
        return debugEnabled;
    }

    /**
     * Forwarded at error level only, with no Logcat output.
     */
    public static void offlineLog(String content){
        SdkLogHolder.getLogger().e("mob_ad_logger : " + content);
    }
}

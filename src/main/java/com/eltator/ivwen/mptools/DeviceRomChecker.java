package com.eltator.ivwen.mptools;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Which vendor system the device runs, from its brand and manufacturer and the vendor system properties.
 */
public final class DeviceRomChecker {

    private DeviceRomChecker() {
    }

    private static boolean brandIs(String... names) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String n : names) {
            if (brand.equals(n) || maker.equals(n)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(DeviceInfo.getSystemProperty("ro.miui.ui.version.name")) || brandIs("xiaomi", "redmi");
    }

    public static boolean isHuaweiRom() {
        return !TextUtils.isEmpty(DeviceInfo.getSystemProperty("ro.build.version.emui")) || brandIs("huawei", "honor");
    }

    public static boolean isHuawei() {
        return brandIs("huawei", "honor");
    }

    public static boolean isOppoRom() {
        return !TextUtils.isEmpty(DeviceInfo.getSystemProperty("ro.build.version.opporom")) || brandIs("oppo", "realme", "oneplus");
    }

    public static boolean isVivoRom() {
        return !TextUtils.isEmpty(DeviceInfo.getSystemProperty("ro.vivo.os.version")) || brandIs("vivo");
    }

    /** Systems whose recorder keeps its files in "Sounds" (Huawei / Honor). */
    public static boolean isSoundsRom() {
        return isHuaweiRom();
    }

    /** Systems whose recorder keeps its files in "record" or "录音" (vivo). */
    public static boolean isRecordRom() {
        return isVivoRom();
    }

    /** Systems whose recorder keeps its files in "Recordings" (OPPO, Samsung). */
    public static boolean isRecordingsRom() {
        return isOppoRom() || brandIs("samsung");
    }

    /**
     * Systems whose shared files arrive as content addresses that cannot be read as paths (scoped storage on
     * Huawei, OPPO and vivo): the content is copied instead.
     */
    public static boolean isTargetRom() {
        return isHuaweiRom() || isOppoRom() || isVivoRom();
    }
}

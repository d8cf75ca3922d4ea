/*
 * Holds process-wide static settings for the effect code; of them, only supportEnabled can be read
 * from outside the class.
 */
package com.eltator.ivwen.mplive.core.effect.utils;

public class AppUtils {


    /**
     * Always true here, since no code in this class assigns supportEnabled after its initializer.
     */
    public static boolean isSupportEnabled() {
        return supportEnabled;
    }

    public static enum SupportMode {
        NORMAL,
        HR,
    }

    private static boolean forceHardware;
    private static boolean usingFrontCamera;
    private static boolean usingBackCamera;
    private static boolean debugEnabled = true;
    private static boolean verboseLogging;
    private static SupportMode supportMode = SupportMode.NORMAL;
    private static boolean supportEnabled = true;
}

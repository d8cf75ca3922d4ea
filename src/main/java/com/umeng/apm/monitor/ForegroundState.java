/*
 * Process-wide static flags and activity names, written by the lifecycle tracker and readable from
 * anywhere. The setters return the value they store.
 */
package com.umeng.apm.monitor;

public class ForegroundState {
    public static boolean foreground;
    public static boolean coldStart;
    public static boolean launching;
    public static boolean transitioning;
    public static String currentActivity;
    public static String lastActivity;

    static {
        // Before any activity callback, the state reads as foreground, cold start, and an empty
        // current activity name, while lastActivity stays null.
        ForegroundState.foreground = true;
        ForegroundState.currentActivity = "";
        ForegroundState.coldStart = true;
    }

    public static boolean setColdStart(boolean coldStart) {
        ForegroundState.coldStart = coldStart;
        return coldStart;
    }

    public static boolean setTransitioning(boolean transitioning) {
        ForegroundState.transitioning = transitioning;
        return transitioning;
    }

    public static boolean setLaunching(boolean launching) {
        ForegroundState.launching = launching;
        return launching;
    }
}

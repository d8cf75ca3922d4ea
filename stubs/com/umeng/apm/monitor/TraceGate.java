// Stands in for the ByteDance APM SDK's frame trace switch (the APM SDK is not served): off until a monitor
// turns it on; the end of a frame asks nothing more of it.
package com.umeng.apm.monitor;

public final class TraceGate {
    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void onFrameDone() {
    }
}

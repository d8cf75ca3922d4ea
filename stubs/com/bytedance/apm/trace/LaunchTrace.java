// Stand-in for ByteDance APM's launch tracing (closed SDK): spans are not recorded.
package com.bytedance.apm.trace;

public final class LaunchTrace {
    private LaunchTrace() {
    }

    public static void startSpan(String span) {
    }

    public static void endSpan(String span) {
    }
}

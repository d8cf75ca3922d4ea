// Stand-in for ByteDance APM's Application trace hook (closed SDK; calls woven in by its build
// plugin): records nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public final class AppAgent {
    private AppAgent() {
    }

    public static void onTrace(String method, boolean isStart) {
    }
}

// Stand-in for ByteDance APM's Activity trace hook (closed SDK; calls woven in by its build
// plugin): records nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public final class ActivityAgent {
    private ActivityAgent() {
    }

    public static void onTrace(String activityName, String method, boolean isStart) {
    }
}

// Stands in for the ByteDance APM SDK's frame observer (the APM SDK is not served): told of each main-looper
// dispatch and each frame; dispatchStarted is true between a dispatch's start and its end.
package com.umeng.apm.monitor;

public abstract class FrameObserver {
    public boolean dispatchStarted;

    public void onDispatchStart(String log) {
        dispatchStarted = true;
    }

    public void onDispatchEnd(long startMs, long startThreadMs, long endMs, long endThreadMs, boolean frame) {
        dispatchStarted = false;
    }

    public void onFrame(String activity, long frameTimeMs, long reportedMs) {
    }
}

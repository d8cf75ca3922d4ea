// Stands in for the ByteDance APM SDK's looper trace listener (the APM SDK is not served): told when the main
// looper starts and stops dispatching a message.
package com.umeng.apm.monitor;

public abstract class FrameListener {
    public boolean traceStarted;

    public abstract void onTraceStart(String log);

    public abstract void onTraceStop();
}

/*
 * Turns main-looper message dispatch into observer events. The start and end of each message are
 * stamped with uptime and thread CPU time in the tracer's timestamps, then passed to every
 * registered observer. If a frame time was captured since the last stop, the end of a dispatch
 * queues the frame callback again and hands the frame to a worker through TopActivityNotifier.
 */
package com.umeng.apm.monitor;

import android.os.Build;
import android.os.SystemClock;

import java.util.List;

public class FrameTraceListener extends FrameListener {

    public final ChoreographerFrameMonitor tracer;

    public FrameTraceListener(ChoreographerFrameMonitor tracer) {
        this.tracer = tracer;
    }

    @Override
    public void onTraceStart(String log) {
        // LooperMonitor reads traceStarted so it never delivers a start twice.
        traceStarted = true;

        tracer.timestamps[0] = SystemClock.uptimeMillis();
        tracer.timestamps[2] = SystemClock.currentThreadTimeMillis();

        List<FrameObserver> observers = tracer.observers;
        for (int i = 0; i < observers.size(); i++) {
            FrameObserver observer = observers.get(i);
            // Only observers not yet marked dispatchStarted get onDispatchStart.
            if (!observer.dispatchStarted) {
                observer.onDispatchStart(log);
            }
        }
    }

    @Override
    public void onTraceStop() {
        traceStarted = false;

        boolean choreographer = tracer.useChoreographer;
        boolean reportable = tracer.frameReportPending;
        // This branch runs only after updateFrameTime has recorded a frame. It queues the callback
        // again for the next frame and clears the flag, so each frame is reported once.
        if (choreographer && reportable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tracer.postFrameCallback(tracer.frameCallback);
            }
            tracer.frameReportPending = false;

            long uptimeMillis = SystemClock.uptimeMillis();
            ThreadPools.mpLiveEffectBuild.worker.post(new TopActivityNotifier(tracer, uptimeMillis));
        }

        tracer.timestamps[1] = SystemClock.uptimeMillis();
        tracer.timestamps[3] = SystemClock.currentThreadTimeMillis();

        List<FrameObserver> observers = tracer.observers;
        for (int i = 0; i < observers.size(); i++) {
            FrameObserver observer = observers.get(i);
            if (observer.dispatchStarted) {
                // Passes start uptime, start CPU time, end uptime, end CPU time, and whether this
                // dispatch carried a new frame.
                observer.onDispatchEnd(tracer.timestamps[0], tracer.timestamps[2], tracer.timestamps[1], tracer.timestamps[3], reportable);
            }
        }
    }

}

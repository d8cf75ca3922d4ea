/*
 * Runs on a worker thread and gives each frame observer the top activity's class name, the
 * tracer's frame time, and the uptime captured when the dispatch ended.
 */
package com.umeng.apm.monitor;

import com.bytedance.apm.core.ActivityLifeObserver;

public class TopActivityNotifier implements Runnable {

    public final ChoreographerFrameMonitor tracer;
    public final long timestamp;

    public TopActivityNotifier(ChoreographerFrameMonitor tracer, long timestamp) {
        this.tracer = tracer;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        for (FrameObserver observer : tracer.observers) {
            // frameTimeMs is read when this runs, so a newer frame may already have replaced it.
            observer.onFrame(ActivityLifeObserver.getInstance().getTopActivityClassName(), tracer.frameTimeMs, timestamp);
        }
    }

}

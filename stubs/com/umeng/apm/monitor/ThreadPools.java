// Stands in for the ByteDance APM SDK's threads (the APM SDK is not served): a pool for reports and a worker
// thread with a Handler.
package com.umeng.apm.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    public static final ThreadPools mpLiveEffectBuild = new ThreadPools();

    public final Handler worker;

    private ThreadPools() {
        HandlerThread thread = new HandlerThread("apm-worker");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public static final class Holder {
        public static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor();
    }
}

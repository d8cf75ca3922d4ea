package com.umeng.apm.monitor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread pools (the Application implements it): a pool for network and disk work, a
 * single background thread for tracking, and the main thread. Every method has a shared default.
 */
public interface AppExecutors {

    default Executor networkIO() { return Pools.IO; }

    default Executor ioExecutor() { return Pools.IO; }

    default Executor getIoExecutor() { return Pools.IO; }

    /** The executor that Retrofit calls subscribe on unless they ask for another. */
    default Executor defaultExecutor() { return Pools.IO; }

    default Executor primaryExecutor() { return Pools.IO; }

    default Executor secondaryExecutor() { return Pools.SECONDARY; }

    /** One thread, so tracking reports keep their order. */
    default Executor background() { return Pools.BACKGROUND; }

    default Executor c() { return Pools.IO; }

    default Executor d() { return Pools.IO; }

    default Executor mainThread() { return Pools.MAIN; }

    final class Pools {
        static final ExecutorService IO = Executors.newCachedThreadPool();
        static final ExecutorService SECONDARY = Executors.newFixedThreadPool(2);
        static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
        static final Executor MAIN = new Executor() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

        private Pools() {
        }
    }
}

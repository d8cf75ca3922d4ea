package com.umeng.apm.monitor;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The main-thread Rx scheduler: work observed on it is posted to the UI thread's Looper.
 */
public final class bni {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    private bni() {
    }

    public static Scheduler a() {
        return MAIN_THREAD;
    }
}

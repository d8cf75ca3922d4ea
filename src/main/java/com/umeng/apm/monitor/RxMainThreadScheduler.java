package com.umeng.apm.monitor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The main-thread Rx scheduler: work observed on it is posted to the UI thread's Looper.
 */
public final class RxMainThreadScheduler {

    private RxMainThreadScheduler() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}

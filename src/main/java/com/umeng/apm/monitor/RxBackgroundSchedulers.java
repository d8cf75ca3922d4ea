package com.umeng.apm.monitor;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Rx schedulers for background work: b() the io pool, a(executor) an app executor. */
public final class RxBackgroundSchedulers {
    private RxBackgroundSchedulers() {
    }

    public static Scheduler a(Executor executor) {
        return Schedulers.from(executor);
    }

    public static Scheduler b() {
        return Schedulers.io();
    }

    public static Scheduler d() {
        return Schedulers.newThread();
    }
}

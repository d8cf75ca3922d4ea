package com.umeng.apm.monitor

import io.reactivex.Scheduler

/** The Rx scheduler for background work. */
object WorkerSchedulers {
    @JvmStatic
    fun background(): Scheduler = io.reactivex.schedulers.Schedulers.io()
}

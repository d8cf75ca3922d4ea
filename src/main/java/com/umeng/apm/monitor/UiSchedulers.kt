package com.umeng.apm.monitor

import io.reactivex.Scheduler

/** Rx schedulers of the UI thread. */
object UiSchedulers {
    @JvmStatic
    fun main(): Scheduler = RxMainThreadScheduler.a()

    @JvmStatic
    fun mainThread(): Scheduler = RxMainThreadScheduler.a()
}

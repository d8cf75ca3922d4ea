package com.umeng.apm.monitor

import io.reactivex.Scheduler

/** The Rx scheduler of the UI thread. */
object MainThreadSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = RxMainThreadScheduler.a()
}

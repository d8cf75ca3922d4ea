package com.umeng.apm.monitor

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The Rx scheduler for blocking io work. */
object IoScheduler {
    @JvmStatic
    fun get(): Scheduler = Schedulers.io()
}

package com.umeng.apm.monitor

import io.reactivex.Scheduler

/** The Rx scheduler for network and disk work. */
object IoSchedulers {
    @JvmStatic
    fun io(): Scheduler = io.reactivex.schedulers.Schedulers.io()
}

package com.umeng.apm.monitor

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers as RxSchedulers

/**
 * The Rx scheduler for blocking work (files, database, network).
 */
object BackgroundSchedulers {
    @JvmStatic
    fun io(): Scheduler = RxSchedulers.io()
}

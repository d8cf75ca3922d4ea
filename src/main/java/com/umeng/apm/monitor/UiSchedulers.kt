package com.umeng.apm.monitor

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** Rx schedulers of the UI thread. */
object UiSchedulers {
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}

package com.umeng.apm.monitor

import io.reactivex.Scheduler

/** The Rx scheduler of the UI thread. */
object AndroidSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
}

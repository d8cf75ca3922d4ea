package com.umeng.apm.monitor

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/** Rx schedulers over the app's executors. */
object RxSchedulers {
    @JvmStatic
    fun from(executor: Executor): Scheduler = Schedulers.from(executor)
}

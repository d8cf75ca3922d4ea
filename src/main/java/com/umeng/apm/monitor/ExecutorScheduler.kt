package com.umeng.apm.monitor

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/** Rx schedulers over the app's executors. */
object ExecutorScheduler {
    @JvmStatic
    fun from(executor: Executor): Scheduler = Schedulers.from(executor)

    @JvmStatic
    fun fromExecutor(executor: Executor): Scheduler = Schedulers.from(executor)

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()
}

package com.umeng.apm.monitor

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/** Rx schedulers made from the app's executors. */
object SchedulerUtils {
    @JvmStatic
    fun fromExecutor(executor: Executor): Scheduler = Schedulers.from(executor)
}

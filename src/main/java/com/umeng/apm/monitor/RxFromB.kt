package com.umeng.apm.monitor

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/** The Rx scheduler that runs its work on [executor]. */
fun from(executor: Executor): Scheduler = Schedulers.from(executor)

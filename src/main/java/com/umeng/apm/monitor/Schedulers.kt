package com.umeng.apm.monitor

import java.util.concurrent.ExecutorService

/**
 * Entry of the task chains run on a given thread pool:
 * `Schedulers.fromExecutor(pool).chainFirst { check }.chainNext { factory }.chainLast { names }`,
 * then `subscribe(chain)`.
 */
object Schedulers {
    /** A launch-task manager whose async tasks run on [executor]. */
    fun fromExecutor(executor: ExecutorService): LaunchTaskRunner = LaunchTaskRunner(executor)
}

/** Sets the factory that builds the tasks by name. */
fun LaunchTaskRunner.chainNext(factory: () -> Project.TaskFactory): LaunchTaskRunner = c(this, factory)

/** Starts the tasks of the chain. */
fun subscribe(chain: LaunchTaskRunner): LaunchTaskRunner = a(chain)

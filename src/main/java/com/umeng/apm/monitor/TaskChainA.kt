package com.umeng.apm.monitor

import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

/**
 * First link of a launch-task chain: a condition (e.g. the privacy consent). When it fails, the
 * rest of the chain is built on a manager whose pool drops every job, so no task of the chain
 * runs in the background.
 */
fun LaunchTaskRunner.chainFirst(check: () -> Boolean): LaunchTaskRunner = if (check()) this else LaunchTaskRunner(DroppingExecutor)

private object DroppingExecutor : AbstractExecutorService() {
    override fun execute(command: Runnable) {}
    override fun shutdown() {}
    override fun shutdownNow(): MutableList<Runnable> = mutableListOf()
    override fun isShutdown() = false
    override fun isTerminated() = false
    override fun awaitTermination(timeout: Long, unit: TimeUnit) = true
}

/** Converts dp to px with the system display density. */
fun dpToPx(dp: Int): Int = ScreenUtils.dp2px(dp)

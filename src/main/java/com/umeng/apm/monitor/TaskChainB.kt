package com.umeng.apm.monitor

/** Last link of a launch-task chain: the tasks to run, by name. */
fun LaunchTaskRunner.chainLast(names: () -> Array<String>): LaunchTaskRunner {
    names().forEach { roots.add(task(it)) }
    return this
}

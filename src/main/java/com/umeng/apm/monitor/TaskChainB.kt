package com.umeng.apm.monitor

/** Last link of a launch-task chain: the tasks to run, by name. */
fun asy.chainLast(names: () -> Array<String>): asy {
    names().forEach { roots.add(task(it)) }
    return this
}

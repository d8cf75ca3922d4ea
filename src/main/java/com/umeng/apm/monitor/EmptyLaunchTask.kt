package com.umeng.apm.monitor

/**
 * The empty task: what a TaskCreator answers for a name it does not know. It does nothing.
 */
object EmptyLaunchTask : Task("EMPTY_TASK") {

    @JvmField
    val a: Task = this

    override fun run(name: String) {
    }
}

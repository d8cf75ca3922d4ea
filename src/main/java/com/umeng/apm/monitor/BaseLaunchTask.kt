package com.umeng.apm.monitor

/**
 * A launch task whose work is written in a(name) instead of run(name).
 */
abstract class BaseLaunchTask @JvmOverloads constructor(id: String, isAsyncTask: Boolean = false) : Task(id, isAsyncTask) {

    abstract fun a(name: String)

    override fun run(name: String) = a(name)
}

package com.umeng.apm.monitor

/**
 * The builder functions of the launch-task manager (TaskGraphs.kt), called through their class as
 * Java code calls them.
 */
object ata {
    @JvmStatic
    fun a(manager: asy, debuggable: () -> Boolean): asy = com.umeng.apm.monitor.a(manager, debuggable)

    @JvmStatic
    fun c(manager: asy, factory: () -> Project.TaskFactory): asy = com.umeng.apm.monitor.c(manager, factory)

    @JvmStatic
    fun b(manager: asy, anchors: () -> Array<String>): asy = com.umeng.apm.monitor.b(manager, anchors)

    @JvmStatic
    fun d(manager: asy, graph: () -> Array<String>): asy = com.umeng.apm.monitor.d(manager, graph)

    @JvmStatic
    fun a(manager: asy): asy = com.umeng.apm.monitor.a(manager)
}

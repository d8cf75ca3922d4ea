package com.umeng.apm.monitor

/**
 * The launch-task builder steps of TaskGraphs.kt under one object:
 * `LaunchTaskBuilder.a(LaunchTaskBuilder.d(LaunchTaskBuilder.c(LaunchTaskBuilder.a(LaunchTaskRunner.a.a()) { debug }, { factory }), { rootNames }))`.
 */
object LaunchTaskBuilder {
    /** Sets whether the manager logs each task it runs. */
    fun a(manager: LaunchTaskRunner, debuggable: () -> Boolean): LaunchTaskRunner = com.umeng.apm.monitor.a(manager, debuggable)

    /** Sets the factory that builds the tasks by name. */
    fun c(manager: LaunchTaskRunner, factory: () -> Project.TaskFactory): LaunchTaskRunner = com.umeng.apm.monitor.c(manager, factory)

    /** Names the tasks to start (the graph's roots). */
    fun d(manager: LaunchTaskRunner, roots: () -> Array<String>): LaunchTaskRunner = com.umeng.apm.monitor.d(manager, roots)

    /** Starts the tasks; returns once the anchors have finished. */
    fun a(manager: LaunchTaskRunner): LaunchTaskRunner = com.umeng.apm.monitor.a(manager)
}

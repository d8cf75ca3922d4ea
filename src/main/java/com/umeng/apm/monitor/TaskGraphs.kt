package com.umeng.apm.monitor

/*
 * Builder functions of the launch-task manager LaunchTaskRunner, in the order they are chained:
 *
 *   a(d(b(c(a(LaunchTaskRunner.a()) { debug }) { taskFactory }, { anchorNames })) { graph; rootNames })
 *
 * a(manager, flag) sets the debug log, c(manager, factory) the task factory, b(manager, names) the
 * anchors (the tasks start waits for), d(manager, graph) runs the graph block, whose a(...) calls
 * add edges and which answers the names of the root tasks, and a(manager) starts the whole.
 */

private val building = ThreadLocal<LaunchTaskRunner>()

/** Sets whether the manager logs each task it runs. */
fun a(manager: LaunchTaskRunner, debuggable: () -> Boolean): LaunchTaskRunner = manager.apply { this.debuggable = debuggable() }

/** Sets the factory that builds the tasks by name. */
fun c(manager: LaunchTaskRunner, factory: () -> Project.TaskFactory): LaunchTaskRunner = manager.apply { this.factory = factory() }

/** Names the anchor tasks: start returns only after all of them have finished. */
fun b(manager: LaunchTaskRunner, anchors: () -> Array<String>): LaunchTaskRunner = manager.apply { anchorIds.addAll(anchors()) }

/**
 * Runs the graph block with this manager as the one that its a(...) calls add edges to, then adds
 * the root tasks that the block names.
 */
fun d(manager: LaunchTaskRunner, graph: () -> Array<String>): LaunchTaskRunner {
    val previous = building.get()
    building.set(manager)
    try {
        graph().forEach { manager.roots.add(manager.task(it)) }
    } finally {
        if (previous == null) building.remove() else building.set(previous)
    }
    return manager
}

/** Starts the tasks; returns once the anchors have finished. */
fun a(manager: LaunchTaskRunner): LaunchTaskRunner = manager.start()

/** A group of tasks that run side by side between the two ends of a chain. */
fun a(vararg taskIds: String): Array<String> = arrayOf(*taskIds)

/**
 * Inside a graph block: first runs before every task of the group, and last after all of them.
 * With an empty group, last simply follows first.
 */
fun a(first: String, group: Array<String>, last: String): String {
    val manager = building.get() ?: throw IllegalStateException("a task chain outside a graph block")
    if (group.isEmpty()) {
        manager.edge(first, last)
    } else {
        group.forEach {
            manager.edge(first, it)
            manager.edge(it, last)
        }
    }
    return first
}

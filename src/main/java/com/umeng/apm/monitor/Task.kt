package com.umeng.apm.monitor

import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 启动任务: one node of a launch-task graph. A task starts once every task it depends on has
 * finished, then releases the tasks that depend on it. An async task runs on the graph's thread
 * pool, any other on the main thread.
 */
abstract class Task @JvmOverloads constructor(val id: String, val isAsyncTask: Boolean = false) {

    /** The tasks that must finish before this one starts. */
    val dependTasks: MutableList<Task> = CopyOnWriteArrayList()

    /** The tasks that wait for this one. */
    val behindTasks: MutableList<Task> = CopyOnWriteArrayList()

    @Volatile
    var state = STATE_IDLE
        internal set

    @Volatile
    var costTime = 0L
        internal set

    /**
     * The task's work; name is the task's id.
     */
    abstract fun run(name: String)

    /** Makes this task start only after task has finished. */
    fun dependOn(task: Task) {
        if (task === this || dependTasks.contains(task)) return
        dependTasks.add(task)
        if (!task.behindTasks.contains(this)) task.behindTasks.add(this)
    }

    /** Makes task start only after this one has finished. */
    fun behind(task: Task) = task.dependOn(this)

    /** Sorts before tasks of lower priority (Utils.compareTask); ties go by order. */
    var priority = 0

    var order = 0

    /** The tasks that wait for this one. */
    val children: MutableList<Task> get() = behindTasks

    /** Makes child wait for this task. */
    fun addChild(child: Task) = child.dependOn(this)

    /** Makes this task wait for task. */
    fun addAfter(task: Task) = dependOn(task)

    /** This task no longer waits for task. */
    fun detachFrom(task: Task) {
        dependTasks.remove(task)
    }

    internal fun execute() {
        state = STATE_RUNNING
        val start = SystemClock.uptimeMillis()
        try {
            run(id)
        } catch (e: Throwable) {
            // One failing task must not stop the launch: the tasks behind it still run.
            android.util.Log.e("Task", "task $id failed", e)
        } finally {
            costTime = SystemClock.uptimeMillis() - start
            state = STATE_FINISHED
        }
    }

    override fun toString() = "Task($id)"

    companion object {
        const val STATE_IDLE = 0
        const val STATE_RUNNING = 1
        const val STATE_FINISHED = 2
    }
}

/*
 * Helpers for wiring a task graph, ordering tasks for scheduling and checking the calling thread.
 */
package com.umeng.apm.monitor

import android.os.Looper

object Utils {

    /**
     * 插入到 target task 的后面
     */
    @JvmStatic
    fun insertAfterTask(insert: Task, targetTask: Task) {
        // 让 target task 所有的 children 都依赖于 insert
        for (child in targetTask.children) {
            child.detachFrom(targetTask)
            insert.addChild(child)
        }
        targetTask.children.clear()

        // 让 insert 在 target task 之后
        insert.addAfter(targetTask)
    }

    @JvmStatic
    fun compareTask(task: Task, o: Task): Int {
        when {
            task.priority < o.priority -> return 1
            task.priority > o.priority -> return -1
            task.order < o.order -> return -1
            task.order > o.order -> return 1
        }

        return 0
    }

    @JvmStatic
    fun assertMainThread() {
        // Compares against the main Looper's thread, so any other thread throws.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            throw RuntimeException("AnchorsManager#start should be invoke on MainThread!")
        }
    }
}

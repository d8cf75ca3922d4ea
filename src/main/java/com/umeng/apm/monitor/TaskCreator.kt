/*
 * Factory contract that builds a Task from a task name.
 */
package com.umeng.apm.monitor

/**
 * 用于创建 task
 */
interface TaskCreator {
    fun createTask(taskName: String): Task
}

/*
 * Maps a task name to a Task: the two names defined on IdleTasksManager each build a task bound to
 * MPApplication's instance, and any other name yields the shared EmptyTask.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.service.IdleTasksManager.Companion.ALIYUNCE_TASK
import com.eltator.ivwen.home.service.IdleTasksManager.Companion.LOAD_AD_TASK
import com.umeng.apm.monitor.EmptyTask
import com.umeng.apm.monitor.Task
import com.umeng.apm.monitor.TaskCreator

class IdleTaskCreator : TaskCreator {

    override fun createTask(taskName: String): Task {

        return when (taskName) {
            ALIYUNCE_TASK -> AliyunCeTask(MPApplication.getInstance())
            LOAD_AD_TASK -> LoadAdTask(MPApplication.getInstance())
            else -> EmptyTask
        }
    }
}

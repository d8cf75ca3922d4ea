/*
 * Launch task that, when run, initializes StoreManager with the application's context
 * (app.applicationContext).
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.Task

open class StorageInitTask(private val app: Application) : Task(STORE_MANAGER_TASK) {

    override fun run(name: String) {
        StoreManager.initialize(app.applicationContext)
    }

    companion object TaskCompanion{
        /**
         * Name passed to the Task constructor to identify this task.
         */
        const val STORE_MANAGER_TASK = "STORE_MANAGER_TASK"
    }

}

/*
 * Launch task that hands the Application to X5Initializer, but only when
 * ActivityHolder.isInitAllowed() is true; otherwise run returns without initializing anything.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.X5Initializer
import com.umeng.apm.monitor.Task

class LoadX5Task(private val app: Application): Task(LOAD_X5_TASK, true) {

    companion object{
        const val LOAD_X5_TASK = "LOAD_X5_TASK"
    }

    override fun run(name: String) {
        if (!ActivityHolder.isInitAllowed()){
            return
        }
        X5Initializer.initialize(app)
    }
}

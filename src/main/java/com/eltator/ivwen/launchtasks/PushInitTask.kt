/*
 * Launch task that starts PushService with the Application only when
 * ActivityHolder.isInitAllowed() is true; when it is false, run returns early and this task leaves
 * push uninitialized.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.push.PushService
import com.umeng.apm.monitor.Task

class PushInitTask(private val app: Application): Task(PUSH_INIT_TASK, true) {

    companion object{
        const val PUSH_INIT_TASK = "PUSH_INIT_TASK"
    }

    override fun run(name: String) {
        if (!ActivityHolder.isInitAllowed()){
            return
        }
        PushService.init(app)
    }
}

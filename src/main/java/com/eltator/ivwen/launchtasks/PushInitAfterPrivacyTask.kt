/*
 * Launch task that calls PushService.init unconditionally; it differs from PushInitTask only by
 * skipping the ActivityHolder.isInitAllowed() check, so whatever schedules it decides whether push
 * starts.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.push.PushService
import com.umeng.apm.monitor.Task

class PushInitAfterPrivacyTask(private val app: Application) : Task(
    PUSH_INIT_AFTER_PRIVACY_TASK, true) {
    companion object{
        const val PUSH_INIT_AFTER_PRIVACY_TASK = "PUSH_INIT_AFTER_PRIVACY_TASK"
    }
    override fun run(name: String) {
        PushService.init(app)
    }
}

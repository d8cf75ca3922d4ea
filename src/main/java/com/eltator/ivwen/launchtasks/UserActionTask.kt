/*
 * Launch task that initializes Tencent Beacon UserAction reporting, but only when
 * ActivityHolder.ActivityStack.canInitSdk() allows it.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.tencent.beacon.event.UserAction
import com.umeng.apm.monitor.Task

class UserActionTask(private val app: Application) : Task(USER_ACTION_TASK, true) {

    override fun run(name: String) {
        if (ActivityHolder.ActivityStack.canInitSdk()) {
            // Logging is turned on only when AppEnvironment.isDebug() is true, and it is
            // configured before initUserAction.
            UserAction.setLogAble(AppEnvironment.isDebug(), false)
            UserAction.initUserAction(app, false)
        }
    }

    companion object TaskCompanion {
        const val USER_ACTION_TASK = "USER_ACTION_TASK"
    }
}

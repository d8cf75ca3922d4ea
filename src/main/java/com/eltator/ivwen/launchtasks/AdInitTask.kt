/*
 * Initializes the ad SDK through AdManager.initKSSdk with the application context, but only while
 * ActivityHolder's activity stack reports the app in the foreground.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.ad.AdManager
import com.umeng.apm.monitor.Task

class AdInitTask(private val app: Application) : Task(AD_INIT_TASK) {
    companion object {
        const val AD_INIT_TASK = "AD_INIT_TASK"
    }

    override fun run(name: String) {
        if (ActivityHolder.ActivityStack.isForeground()) {
            AdManager.initKSSdk(app.applicationContext)
        }
    }
}

/*
 * Task registered under LOAD_AD_TASK that calls initKSSdk and then loadAds on AdManager's shared
 * instance, passing the application.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.home.service.IdleTasksManager.Companion.LOAD_AD_TASK
import com.umeng.apm.monitor.Task

class LoadAdTask constructor(private val app: Application)  : Task(LOAD_AD_TASK) {

    override fun run(name: String) {
            AdManager.INSTANCE_MANAGER.initKSSdk(app)
            AdManager.INSTANCE_MANAGER.loadAds(app)
    }
}

/*
 * Task that passes the application to X5Initializer.initX5 when run.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.eltator.ivwen.app.X5Initializer
import com.umeng.apm.monitor.Task

class LoadX5InitTask constructor(private val app: Application) : Task("LOAD_X5_AFTER_PRIVACY_TASK", true) {

    override fun run(name: String) {
        X5Initializer.initX5(app)
    }

}

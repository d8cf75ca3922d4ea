/*
 * Starts Component with a Config built from the application, with optimizeInit and
 * autoRegisterModule both turned on and a fixed true as the first argument.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.component.impl.Component
import com.eltator.ivwen.component.impl.Config
import com.umeng.apm.monitor.BaseLaunchTask

class ContextTask(private val application: Application) : BaseLaunchTask(CONTEXT_TASK, true) {
    companion object {
        const val CONTEXT_TASK = "CONTEXT_TASK"
    }
    override fun a(name: String) {
        Component.init(true,
            Config.with(application).optimizeInit(true).autoRegisterModule(true).build())
    }
}

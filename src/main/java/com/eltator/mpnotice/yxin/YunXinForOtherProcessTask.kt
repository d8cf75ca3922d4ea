/*
 * Launch task that sets up the YunXin helper but never starts its services, and does so only where
 * the current process name contains "core" or is unknown.
 */
package com.eltator.mpnotice.yxin

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.BaseLaunchTask

class YunXinForOtherProcessTask(private val app: Application) :
    BaseLaunchTask(YUNXIN_TASK_FOR_OTHER_PROCESS) {

    companion object {
        const val YUNXIN_TASK_FOR_OTHER_PROCESS = "YUNXIN_TASK_FOR_OTHER_PROCESS"
    }

    override fun a(name: String) {
        val currentProcess = MPApplication.getInstance().getCurrentProcessName()
        // A null process name falls through to init, so only a named process lacking "core" is
        // skipped.
        if (currentProcess != null && !currentProcess.contains("core")) {
            return
        }
        YunXinHelper.getInstance().init(app)
    }
}

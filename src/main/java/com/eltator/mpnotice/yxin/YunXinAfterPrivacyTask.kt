/*
 * Launch task that sets up the YunXin helper with the application and then starts its services,
 * with no privacy check of its own.
 */
package com.eltator.mpnotice.yxin

import android.app.Application
import com.umeng.apm.monitor.BaseLaunchTask

class YunXinAfterPrivacyTask(private val app: Application) :
    BaseLaunchTask(YUNXIN_AFTER_PRIVACY_TASK) {

    companion object {
        const val YUNXIN_AFTER_PRIVACY_TASK = "YUNXIN_AFTER_PRIVACY_TASK"
    }

    override fun a(name: String) {
        YunXinHelper.getInstance().init(app)
        YunXinHelper.getInstance().startServices(app)
    }
}

/*
 * Launch task that sets up the YunXin helper and starts its services, but does nothing until
 * privacy has been agreed.
 */
package com.eltator.mpnotice.yxin

import android.app.Application
import com.eltator.ivwen.ActivityHolder
import com.umeng.apm.monitor.BaseLaunchTask

class YunXinTask(private val app: Application) : BaseLaunchTask(YUNXIN_TASK) {

    companion object {
        const val YUNXIN_TASK = "YUNXIN_TASK"
    }

    override fun a(name: String) {
        // Returning early leaves the helper untouched for this run.
        if (!ActivityHolder.isPrivacyAgreed()) {
            return
        }
        YunXinHelper.getInstance().init(app)
        YunXinHelper.getInstance().startServices(app)
    }

}

package com.eltator.mpnotice.yxin

import android.app.Application
import com.umeng.apm.monitor.ati

class YunXinAfterPrivacyTask(private val app: Application) :
    ati(YUNXIN_AFTER_PRIVACY_TASK) {

    companion object {
        const val YUNXIN_AFTER_PRIVACY_TASK = "YUNXIN_AFTER_PRIVACY_TASK"
    }

    /**
     * Runs init and then startServices with no privacy check, unlike YunXinTask.
     */
    override fun a(name: String) {
        YunXinHelper.getInstance().init(app)
        YunXinHelper.getInstance().startServices(app)
    }
}

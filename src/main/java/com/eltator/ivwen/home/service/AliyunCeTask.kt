/*
 * Launch task ALIYUNCE_TASK that passes the given Application to AliYunCeHelper.initSdk when run.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.eltator.ivwen.tools.AliYunCeHelper
import com.umeng.apm.monitor.Task

class AliyunCeTask(private val app: Application) :
    Task("ALIYUNCE_TASK", true) {
    override fun run(name: String) {
        AliYunCeHelper.initSdk(app)
    }
}

/*
 * Maps six task names to new Task objects, each built with MPApplication.getInstance() except
 * EventBusTask, and passes any other name on to ServiceTaskCreator.createTask.
 */
package com.eltator.ivwen.launchtasks

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.Task
import com.eltator.mplogin.service.MobileAuthTask
import com.eltator.mpnotice.yxin.YunXinForOtherProcessTask
import com.eltator.mpnotice.yxin.YunXinTask

class AppTaskCreator : ServiceTaskCreator() {

    override fun createTask(taskName: String): Task {

        return when (taskName) {

            "PRODUCT_FLAVOR_TASK" -> {
                ProductFlavorTask(MPApplication.getInstance())
            }

            "YUNXIN_TASK" -> {
                YunXinTask(MPApplication.getInstance())
            }
            "MOBILE_AUTH_TASK" -> {
                MobileAuthTask(MPApplication.getInstance())
            }
            "FRONT_TASK" -> {

                // FrontTask gets fixed literal arguments after the application, so changing any of
                // them means editing this branch.
                FrontTask(
                        MPApplication.getInstance(), false,
                        "Production",
                        "6.10.0",
                        "Production_20210723_8",
                        "ADHOC_APP_KEY_PLACEHOLDER",
                        7292
                )
            }
            "EVENT_BUS_TASK" -> {
                EventBusTask()
            }
            "YUNXIN_TASK_FOR_OTHER_PROCESS" -> {
                YunXinForOtherProcessTask(MPApplication.getInstance())
            }
            else -> {
                // Names such as AD_INIT_TASK and AROUTER_TASK, which AppTasksManager lists, are
                // not matched above and reach this branch.
                super.createTask(taskName)
            }
        }
    }
}

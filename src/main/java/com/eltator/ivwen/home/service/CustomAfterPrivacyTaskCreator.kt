/*
 * Maps each after-privacy task name to a new task built from the MPApplication instance, for use
 * through CustomAfterPrivacyTaskFactory. Names are compared in a fixed order, and the
 * NoticeService-supplied name is checked last. So if NoticeService returned
 * "KUGOU_AFTER_PRIVACY_TASK", that name would still yield KuGouInitTask.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.launchtasks.PushInitAfterPrivacyTask
import com.eltator.ivwen.service.NoticeService
import com.eltator.mplogin.service.MobileAuthAfterPrivacyTask
import com.umeng.apm.monitor.Task
import com.umeng.apm.monitor.TaskCreator
import com.umeng.apm.monitor.EmptyLaunchTask

class CustomAfterPrivacyTaskCreator : TaskCreator {
    /**
     * Each name must match a string listed in AfterPrivacyTasksManager. An unknown name yields
     * EmptyLaunchTask.a instead of throwing. Every call builds a new task instance.
     */
    override fun createTask(taskName: String): Task {
        // Each branch casts the MPApplication instance with "as", which throws ClassCastException
        // if it is not an Application.
        return if (taskName == "PUSH_INIT_AFTER_PRIVACY_TASK") {
            PushInitAfterPrivacyTask(MPApplication.Companion.getInstance() as Application)
        } else if (taskName == "LOAD_X5_AFTER_PRIVACY_TASK") {
            LoadX5InitTask(MPApplication.Companion.getInstance() as Application)
        } else if (taskName == "USER_ACTION_AFTER_PRIVACY_TASK") {
            UserActionInitTask(MPApplication.Companion.getInstance() as Application)
        } else if (taskName == "UMENG_AFTER_PRIVACY_TASK") {
            UmengInitTask(MPApplication.Companion.getInstance() as Application)
        } else if (taskName == "BUGLY_AFTER_PRIVACY_TASK") {
            BuglyAfterPrivacyTask(MPApplication.Companion.getInstance() as Application)
        } else if (taskName == "KUGOU_AFTER_PRIVACY_TASK") {
            KuGouInitTask(MPApplication.Companion.getInstance() as Application)
        } else if (taskName == "MOBILE_AUTH_AFTER_PRIVACY_TASK") {
            MobileAuthAfterPrivacyTask(MPApplication.Companion.getInstance() as Application)
        } else {
            // NoticeService is looked up again on every call that reaches here. Without it, the
            // name is YUNXIN_AFTER_PRIVACY_TASK, matching the default in AfterPrivacyTasksManager.
            val yunxinAfterPrivacyTaskName =
                ServiceManager.get(NoticeService::class.java)?.getYXAfterPrivacyTaskName()
                    ?: "YUNXIN_AFTER_PRIVACY_TASK"
            if (taskName == yunxinAfterPrivacyTaskName) {
                // A missing NoticeService or a null task both fall back to EmptyLaunchTask.a.
                ServiceManager.get(NoticeService::class.java)?.getYXAfterPrivacyTask(MPApplication.Companion.getInstance() as Application)
                    ?: EmptyLaunchTask.a
            } else {
                // Names that match nothing, such as ALIYUNCE_TASK, end here.
                EmptyLaunchTask.a
            }
        }
    }
}

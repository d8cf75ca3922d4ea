/*
 * Starts the launch tasks that must wait for the user to accept the privacy terms, and starts them
 * once per process. It hands CustomAfterPrivacyTaskFactory and a fixed list of task names to the
 * launch framework. CustomAfterPrivacyTaskCreator then turns each name into a task.
 */
package com.eltator.ivwen.home.service

import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.service.NoticeService
import com.umeng.apm.monitor.LaunchTaskRunner
import com.umeng.apm.monitor.LaunchTaskBuilder

class AfterPrivacyTasksManager {
    companion object {
        /**
         * Set before the chain is built, so a repeat call returns without starting the tasks
         * again. It is public and mutable, and nothing here resets it.
         */
        @JvmStatic
        var isAfterPrivacyTasksInitialized = false

        fun startAfterPrivacyTasks() {
            // If privacy has not been agreed yet, the call does nothing and must be made again
            // after agreement.
            if (!ActivityHolder.ActivityStack.isPrivacyNotAgreed() && !isAfterPrivacyTasksInitialized) {
                isAfterPrivacyTasksInitialized = true
                // build the task chain with the custom factory and start the listed tasks
                LaunchTaskBuilder.a(
                    LaunchTaskBuilder.d(
                        LaunchTaskBuilder.c(
                            LaunchTaskBuilder.a(LaunchTaskRunner.a.a(), { false }),
                            { CustomAfterPrivacyTaskFactory() }
                        ), {
                            // The last name comes from NoticeService when it is registered and
                            // returns non-null, else the default. CustomAfterPrivacyTaskCreator
                            // resolves it the same way, so the two must stay in step.
                            arrayOf(
                                "BUGLY_AFTER_PRIVACY_TASK",
                                "LOAD_X5_AFTER_PRIVACY_TASK",
                                "UMENG_AFTER_PRIVACY_TASK",
                                "PUSH_INIT_AFTER_PRIVACY_TASK",
                                "USER_ACTION_AFTER_PRIVACY_TASK",
                                "KUGOU_AFTER_PRIVACY_TASK",
                                "MOBILE_AUTH_AFTER_PRIVACY_TASK",
                                ServiceManager.get(NoticeService::class.java)?.getYXAfterPrivacyTaskName()
                                    ?: "YUNXIN_AFTER_PRIVACY_TASK"
                            )
                        }
                    )
                )
            }
        }
    }
}

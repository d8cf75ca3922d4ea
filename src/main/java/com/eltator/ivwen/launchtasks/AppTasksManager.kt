/*
 * Starts the launch tasks through a nested call chain that begins at LaunchTaskRunner.a(), with
 * one setup for the main process and one for other processes. Both setups pass a lambda returning
 * false, a lambda that builds an AppTaskFactory, and an array of task names. They differ in the
 * last block. The main-process block calls a with FRONT_TASK, a group of names and MATRIX_TASK,
 * then returns four names. The other-process block returns the same two names it listed first.
 */
package com.eltator.ivwen.launchtasks

import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.LaunchTaskRunner
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.c
import com.umeng.apm.monitor.d

class AppTasksManager {

    companion object {

        // Chain: flag off, AppTaskFactory, first task names, then the dependency graph and its root names
        fun startFromMainProcess() {
            // Read the chain from the inside out: the innermost a wraps LaunchTaskRunner.a(), and
            // each outer call takes the previous result plus its own lambda or array.
            a(
                    d(
                            b(
                                    c(
                                            a(LaunchTaskRunner.a()) {
                                                false
                                            }
                                    ) {
                                        AppTaskFactory()
                                    },
                                    {
                                        // AD_INIT_TASK and AROUTER_TASK appear here as literals
                                        // but as constants below, so these strings must stay equal
                                        // to AdInitTask.AD_INIT_TASK and ArouterTask.AROUTER_TASK.
                                        arrayOf(
                                                "AD_INIT_TASK",
                                                "CONTEXT_TASK",
                                                "UMENG_TASK",
                                                "AROUTER_TASK",
                                                "YUNXIN_TASK",
                                                "MATRIX_TASK",
                                                "MOBILE_AUTH_TASK",
                                                "EVENT_BUS_TASK",
                                                "IMAGE_LOADER_TASK"
                                        )
                                    }

                            )
                    ) {
                        // The value of this a call is discarded, because the lambda's result is
                        // the arrayOf below, so the call counts only for its side effects.
                        a(
                                "FRONT_TASK",
                                a(
                                        "STORE_MANAGER_TASK",
                                        AdInitTask.AD_INIT_TASK,
                                        "BUGLY_TASK",
                                        "CONTEXT_TASK",
                                        "KUGOU_TASK",
                                        "UMENG_TASK",
                                        "PUSH_INIT_TASK",
                                        ArouterTask.AROUTER_TASK,
                                        "LOAD_X5_TASK",
                                        "USER_ACTION_TASK",
                                        "YUNXIN_TASK",
                                        "MOBILE_AUTH_TASK",
                                        "PRODUCT_FLAVOR_TASK",
                                        "BDAPM_TASK"
                                )
                                ,
                                "MATRIX_TASK"
                        )
                        // This array is the lambda's result; FRONT_TASK appears both here and as
                        // the first argument of the call above.
                        arrayOf(
                                "FRONT_TASK",
                                "EVENT_BUS_TASK",
                                "GSY_VIDEO_MANAGER_TASK",
                                "IMAGE_LOADER_TASK"
                        )
                    })
        }

        /**
         * Uses the same chain as the main process, but the name list and the block's result are
         * the same two names, with no further call inside the block.
         */
        fun startFromOtherProcess() {
            a(
                    d(
                            b(
                                    c(
                                            a(LaunchTaskRunner.a()) {
                                                false
                                            }
                                    ) {
                                        AppTaskFactory()
                                    },
                                    {
                                        arrayOf(
                                                "WEBVIEW_FOR_ANDROID_P_TASK",
                                                "YUNXIN_TASK_FOR_OTHER_PROCESS"
                                        )
                                    }
                            )
                    ) {
                        arrayOf(
                                "WEBVIEW_FOR_ANDROID_P_TASK",
                                "YUNXIN_TASK_FOR_OTHER_PROCESS"
                        )
                    })
        }
    }
}

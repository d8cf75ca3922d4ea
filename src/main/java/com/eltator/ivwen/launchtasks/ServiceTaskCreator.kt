/*
 * Supplies the launch framework's TaskCreator: given a task name, it builds the matching Task
 * bound to the application from MPApplication.getApp(). Each call constructs a new instance, so
 * repeated requests for one name share no task state. Some names are matched through the tasks'
 * companion constants and others by string literals.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.Task
import com.umeng.apm.monitor.TaskCreator
import com.umeng.apm.monitor.EmptyLaunchTask

/**
 * 启动优化task Creator
 */
open class ServiceTaskCreator : TaskCreator {

    /**
     * Most branches cast MPApplication.getApp() to Application, and that cast throws
     * ClassCastException if getApp returns any other type.
     */
    override fun createTask(taskName: String): Task {

        // Maps a task name to a fresh task bound to the current application. Any unlisted name
        // yields EmptyLaunchTask instead of throwing.
        return when (taskName) {
            "CONTEXT_TASK" -> ContextTask(MPApplication.getApp() as Application)
            "USER_ACTION_TASK" -> UserActionTask(MPApplication.getApp() as Application)
            "BUGLY_TASK" -> BuglyTask(MPApplication.getApp() as Application)
            "UMENG_TASK" -> UmengInitTask(MPApplication.getApp() as Application)
            "AROUTER_TASK" -> ArouterTask(MPApplication.getApp() as Application)
            // Keying by the companion constant keeps this case equal to the name ImageLoaderTask
            // passes to Task; a literal key that drifts from the requested name falls through to
            // EmptyLaunchTask.
            ImageLoaderTask.IMAGE_LOADER_TASK -> ImageLoaderTask(MPApplication.getApp() as Application)
            "FRONT_TASK" -> FrontTask(MPApplication.getApp() as Application, true, "Testing", "1.0", "", "", 1)
            "AD_INIT_TASK" -> AdInitTask(MPApplication.getApp() as Application)
            "BDAPM_TASK" -> ApmInsightTask(MPApplication.getApp() as Application)
            KuGouTask.KUGOU_TASK -> KuGouTask(MPApplication.getApp() as Application)
            "WEBVIEW_FOR_ANDROID_P_TASK" -> WebviewDataSuffixTask(MPApplication.getApp())
            "STORE_MANAGER_TASK" -> StorageInitTask(MPApplication.getApp() as Application)
            PushInitTask.PUSH_INIT_TASK -> PushInitTask(MPApplication.getApp() as Application)
            LoadX5Task.LOAD_X5_TASK -> LoadX5Task(MPApplication.getApp() as Application)
            // Because MatrixTask is listed, requesting MATRIX_TASK yields a MatrixTask instance
            // rather than EmptyLaunchTask.
            MatrixTask.MATRIX_TASK -> MatrixTask(MPApplication.getApp() as Application)
            "GSY_VIDEO_MANAGER_TASK" -> GSYVideoManagerTask()
            else -> EmptyLaunchTask
        }
    }
}

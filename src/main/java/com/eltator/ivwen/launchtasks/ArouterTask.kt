package com.eltator.ivwen.launchtasks

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.apm.monitor.Task
import com.eltator.ivwen.mpenv.app.AppEnvironment

class ArouterTask(private val app: Application) : Task(AROUTER_TASK, true) {
    companion object {
        const val AROUTER_TASK = "AROUTER_TASK"
    }

    override fun run(name: String) {
        // Log and debug mode are turned on only in debug builds, and they are called before
        // ARouter.init so they take effect.
        if (AppEnvironment.isDebug()) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug(); // 开启调试模式
        }
        ARouter.init(app)
    }
}

package com.eltator.ivwen.launchtasks

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.apm.monitor.Task
import com.eltator.ivwen.mpenv.app.AppEnvironment

class ArouterTask(private val app: Application) : Task(AROUTER_TASK, true) {
    companion object {
        const val AROUTER_TASK = "AROUTER_TASK"

        private const val ROUTES = "com.alibaba.android.arouter.routes.ARouter$$"

        /**
         * The modules whose route tables ship in the app (ARouter's own first), as the
         * arouter-register plugin would list them in LogisticsCenter.loadRouterMap().
         */
        private val MODULES = arrayOf("arouterapi", "apphome", "appold", "matisse", "mpeditor",
                "mpfoundation", "mpgallery", "mplifecycle", "mplive", "mplogin", "mpmine",
                "mpnotice", "mpui", "mpvideo")
    }

    override fun run(name: String) {
        // Log and debug mode are turned on only in debug builds, and they are called before
        // ARouter.init so they take effect.
        if (AppEnvironment.isDebug()) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug(); // 开启调试模式
        }
        registerRouteTables()
        ARouter.init(app)
        loadRouteGroups()
    }

    /**
     * Registers the Root, Providers and Interceptors tables through LogisticsCenter.register, the call that the
     * arouter-register plugin writes into loadRouterMap(): without the plugin ARouter looks for
     * them in the APK's dex files only. A table missing from the build is skipped (register would
     * log it, and ARouter's logger is set only by init). This runs before ARouter.init, whose
     * afterInit already looks up ARouter's own services.
     */
    private fun registerRouteTables() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (module in MODULES) {
            for (table in arrayOf("Root$$", "Providers$$", "Interceptors$$")) {
                val className = ROUTES + table + module
                try {
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    continue
                }
                register.invoke(null, className)
            }
        }
    }

    /**
     * The Root tables key each group "group$$module", as several modules share a group name
     * ("edit", "js", "user"...), while ARouter looks a group up by the first segment of the path
     * and holds one class per key. So every group is loaded into ARouter's route map here: a
     * path then resolves in whichever module declares it.
     */
    private fun loadRouteGroups() {
        for (module in MODULES) {
            val groups = HashMap<String, Class<out IRouteGroup>>()
            try {
                (Class.forName(ROUTES + "Root$$" + module).newInstance() as IRouteRoot).loadInto(groups)
            } catch (e: ClassNotFoundException) {
                continue
            }
            groups.keys.forEach { LogisticsCenter.addRouteGroupDynamic(it, null) }
        }
    }
}

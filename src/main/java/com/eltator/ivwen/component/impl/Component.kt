package com.eltator.ivwen.component.impl

import android.app.Application
import android.util.Log
import java.util.Locale

/**
 * Starts the module system: registers each module's services (the generated
 * component/impl/service/<Host>ServiceGenerated classes) and runs the modules' start-up work
 * (IApplicationLifecycle).
 */
object Component {

    /** The modules of the app, by host name. */
    @JvmField
    val MODULE_HOSTS = arrayOf("apphome", "appold", "mpeditor", "mplogin", "mpmine", "mpnotice", "mpvideo")

    /** The start-up work of the app module itself. */
    private val APP_LIFECYCLES = arrayOf("com.eltator.ivwen.app.MPServiceModuleApp")

    private val modules = LinkedHashMap<String, IApplicationLifecycle>()

    @Volatile
    var isDebug = false
        private set

    @Volatile
    private var config: Config? = null

    @JvmStatic
    fun getConfig(): Config = config ?: throw IllegalStateException("Component.init has not run")

    @JvmStatic
    fun isInit() = config != null

    @JvmStatic
    @Synchronized
    fun init(isDebug: Boolean, config: Config) {
        if (this.config != null) return
        this.isDebug = isDebug
        this.config = config
        if (config.isAutoRegisterModule) {
            APP_LIFECYCLES.forEach { register(it, it) }
            MODULE_HOSTS.forEach { registerModule(it) }
        }
    }

    /** Registers the module whose host is given, if the app holds it. */
    @JvmStatic
    fun registerModule(host: String) {
        val name = "com.eltator.ivwen.component.impl.service." +
                host.substring(0, 1).uppercase(Locale.ROOT) + host.substring(1) + "ServiceGenerated"
        register(host, name)
    }

    @JvmStatic
    @Synchronized
    fun unregisterModule(host: String) {
        modules.remove(host)?.onDestroy()
    }

    @Synchronized
    private fun register(key: String, className: String) {
        if (modules.containsKey(key)) return
        val module = try {
            Class.forName(className).getDeclaredConstructor().newInstance() as IApplicationLifecycle
        } catch (e: ClassNotFoundException) {
            Log.w("Component", "module $key is not in this build")
            return
        }
        modules[key] = module
        module.onCreate(getConfig().application)
    }
}

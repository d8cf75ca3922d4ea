package com.eltator.ivwen.component.impl

import android.app.Application

/**
 * Base of the generated classes that register one module's services (component/impl/service):
 * onCreate registers them, onDestroy removes them, getHost names the module.
 */
abstract class ModuleServiceImpl : IApplicationLifecycle {

    protected var application: Application? = null
        private set

    override fun onCreate(app: Application) {
        application = app
    }

    override fun onDestroy() {
        application = null
    }

    abstract fun getHost(): String
}

package com.eltator.ivwen.component.impl

import android.app.Application

/**
 * Settings of Component.init.
 */
class Config private constructor(builder: Builder) {
    val application: Application = builder.application
    val isOptimizeInit: Boolean = builder.optimizeInit
    val isAutoRegisterModule: Boolean = builder.autoRegisterModule

    class Builder internal constructor(internal val application: Application) {
        internal var optimizeInit = false
        internal var autoRegisterModule = false

        /** Builds each module's services on first use instead of at registration. */
        fun optimizeInit(optimizeInit: Boolean) = apply { this.optimizeInit = optimizeInit }

        /** Registers every module of the app at init, without a call per module. */
        fun autoRegisterModule(autoRegisterModule: Boolean) = apply { this.autoRegisterModule = autoRegisterModule }

        fun build() = Config(this)
    }

    companion object {
        @JvmStatic
        fun with(application: Application) = Builder(application)
    }
}

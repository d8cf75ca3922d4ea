package com.eltator.ivwen.component.impl

import android.app.Application

/**
 * A module's own start-up work, run when the module is registered and undone when it is removed.
 */
interface IApplicationLifecycle {
    fun onCreate(app: Application)

    fun onDestroy()
}

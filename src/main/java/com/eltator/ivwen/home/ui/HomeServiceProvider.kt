/*
 * Supplies the axz service from the app component's API, looked up again on every invoke.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.axz

internal object HomeServiceProvider : Function0<axz> {
    override fun invoke(): axz {
        return MPApplication.Companion.getInstance().appComponent().api().a(axz::class.java)
    }
}

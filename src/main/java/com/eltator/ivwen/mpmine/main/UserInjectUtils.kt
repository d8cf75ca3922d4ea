package com.eltator.ivwen.mpmine.main

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.ays

/** Hands the mine page the app's user service (the REST client's [ays]). */
internal object UserInjectUtils {
    fun getUserService(): ays = MPApplication.getInstance().appComponent().api().a(ays::class.java)
}

package com.eltator.ivwen.mine

import com.umeng.apm.monitor.AppLog
import io.reactivex.functions.Consumer

/** Guest registration failed after its retries: logged; the next start tries again. */
class DeviceInfoError private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.b("MPUserService", t)
    }

    companion object {
        @JvmField
        val instance = DeviceInfoError()
    }
}

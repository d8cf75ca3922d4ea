package com.eltator.ivwen.mine

import com.umeng.apm.monitor.AppLog
import io.reactivex.functions.Consumer

/** The guest-to-user sync failed after its retries: logged; the guest id is kept for the next try. */
class GuestError private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.b("MPUserService", t)
    }

    companion object {
        @JvmField
        val instance = GuestError()
    }
}

package com.eltator.ivwen.mine

import com.umeng.apm.monitor.AppLog
import io.reactivex.functions.Consumer

/** Sees the answer of the guest-to-user sync before its subscribers: logs it. */
class GuestPrepare private constructor() : Consumer<Any> {
    override fun accept(answer: Any) {
        AppLog.d("MPUserService", "guest data sync answered")
    }

    companion object {
        @JvmField
        val instance = GuestPrepare()
    }
}

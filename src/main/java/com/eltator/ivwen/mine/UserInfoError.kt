package com.eltator.ivwen.mine

import com.umeng.apm.monitor.AppLog
import io.reactivex.functions.Consumer

/** A failed user/author-info load of [MPUserService.getUserInfo]: logged; the stored profile stays. */
class UserInfoError private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.b("MPUserService", t)
    }

    companion object {
        @JvmField
        val instance = UserInfoError()
    }
}

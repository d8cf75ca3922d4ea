package com.eltator.ivwen.mine

import com.umeng.apm.monitor.AccountPrefs
import io.reactivex.functions.Consumer

/** The guest's data now belongs to the signed-in user: the guest id is no longer needed. */
class GuestSuccess private constructor() : Consumer<Any> {
    override fun accept(answer: Any) {
        AccountPrefs.getInstance().setUserAvatar("")
    }

    companion object {
        @JvmField
        val instance = GuestSuccess()
    }
}

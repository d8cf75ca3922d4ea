package com.eltator.ivwen.mine

import io.reactivex.functions.Action

/** End of the guest registration request. */
class DeviceInfoComplete private constructor() : Action {
    override fun run() {
    }

    companion object {
        @JvmField
        val instance = DeviceInfoComplete()
    }
}

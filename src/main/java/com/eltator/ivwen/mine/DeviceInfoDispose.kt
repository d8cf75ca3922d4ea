package com.eltator.ivwen.mine

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Start of the guest registration request: it runs to its end, tied to no screen. */
class DeviceInfoDispose private constructor() : Consumer<Disposable> {
    override fun accept(d: Disposable) {
    }

    companion object {
        @JvmField
        val instance = DeviceInfoDispose()
    }
}

package com.eltator.ivwen.mine

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Start of [MPUserService.getUserInfo]'s request: it is not tied to any screen. */
class UserInfoDispose private constructor() : Consumer<Disposable> {
    override fun accept(d: Disposable) {
    }

    companion object {
        @JvmField
        val instance = UserInfoDispose()
    }
}

package com.eltator.ivwen.mine

import io.reactivex.functions.Action

/** End of [MPUserService.getUserInfo]'s request: nothing more to do. */
class UserInfoComplete private constructor() : Action {
    override fun run() {
    }

    companion object {
        @JvmField
        val instance = UserInfoComplete()
    }
}

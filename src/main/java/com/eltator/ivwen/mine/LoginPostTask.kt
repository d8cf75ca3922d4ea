package com.eltator.ivwen.mine

/** Background step after a sign-in: loads the new user's profile. */
class LoginPostTask private constructor() : Runnable {
    override fun run() {
        MPUserService.getUserInfo(com.umeng.apm.monitor.AccountPrefs.getInstance().userIdOrDefault)
    }

    companion object {
        @JvmField
        val instance = LoginPostTask()
    }
}

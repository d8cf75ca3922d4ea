package com.eltator.ivwen.mine

import com.umeng.apm.monitor.LogoutHelper

/**
 * Background step after a sign-out: the "me" page's data is dropped, so it loads afresh next time, and the IM signs
 * out of the old account (LogoutHelper), so the next user's sign-in opens their own session.
 */
class LogoutPostTask private constructor() : Runnable {
    override fun run() {
        MineService().clearData()
        LogoutHelper.logout()
    }

    companion object {
        @JvmField
        val instance = LogoutPostTask()
    }
}

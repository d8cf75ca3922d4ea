package com.eltator.ivwen.mine

/** Background step after a sign-out: the "me" page's data is dropped, so it loads afresh next time. */
class LogoutPostTask private constructor() : Runnable {
    override fun run() {
        MineService().clearData()
    }

    companion object {
        @JvmField
        val instance = LogoutPostTask()
    }
}

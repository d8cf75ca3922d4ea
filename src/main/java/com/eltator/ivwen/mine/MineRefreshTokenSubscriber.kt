package com.eltator.ivwen.mine

import com.umeng.apm.monitor.AccountPrefs

/**
 * Drops the session of the signed-in user when the server says it is no longer valid (code 1006):
 * the stored token goes back to "guest", as after a logout.
 */
object MineRefreshTokenSubscriber {
    fun clearToken() {
        AccountPrefs.getInstance().setUserName("guest")
    }
}

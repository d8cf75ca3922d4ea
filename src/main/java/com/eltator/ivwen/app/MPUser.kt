package com.eltator.ivwen.app

import com.umeng.apm.monitor.AccountPrefs

/**
 * The user the app runs for, read from the account store.
 */
class MPUser : Preferences {
    private var account: AccountPrefs? = null

    fun init(account: AccountPrefs) {
        this.account = account
    }

    override val userId: String
        get() = account?.userIdOrDefault ?: Preferences.GUEST_ID
}
